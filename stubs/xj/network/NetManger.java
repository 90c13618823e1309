// Stand-in for the xj.network library's NetManger (not served): hands out one request object per
// class (init needs nothing from the context here).
package xj.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetManger {
    private static final Map<Class<?>, Object> requests = new HashMap<>();

    public static void init(Context ctx) {
    }

    public static synchronized <T> T getRequest(Class<T> cls) {
        Object r = requests.get(cls);
        if (r == null) {
            try {
                r = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            requests.put(cls, r);
        }
        return cls.cast(r);
    }
}
