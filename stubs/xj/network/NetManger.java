// Stand-in for the xj.network library's NetManger (not served): keeps the application context
// and hands out one request object per class.
package xj.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class NetManger {
    private static Context context;
    private static final Map<Class<?>, Object> requests = new HashMap<>();

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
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
