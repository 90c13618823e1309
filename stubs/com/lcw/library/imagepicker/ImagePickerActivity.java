// Stand-in for the com.lcw.library.imagepicker library's picker screen (not served). The phone's
// gallery is a device: this lists the image files of the folder named by the System property
// "imagepicker.dir" (default: the app's external pictures folder), shows each through the
// ImageLoader the app set, and returns the tapped paths (up to maxCount; "完成" returns those so
// far) as the String ArrayList extra "selectItems" with RESULT_OK.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePickerActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePicker picker = ImagePicker.getInstance();
        if (picker.title != null) {
            setTitle(picker.title);
        }
        String dir = System.getProperty("imagepicker.dir");
        File folder = dir != null ? new File(dir) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        final List<String> paths = new ArrayList<>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String n = f.getName().toLowerCase();
                if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                        || n.endsWith(".gif") || n.endsWith(".webp") || n.endsWith(".bmp"))) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        root.addView(done);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                ImageView image = new ImageView(getContext());
                int size = (int) (72 * getResources().getDisplayMetrics().density);
                row.addView(image, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setText(new File(paths.get(position)).getName());
                row.addView(name);
                if (picker.imageLoader != null) {
                    picker.imageLoader.loadImage(image, paths.get(position));
                }
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // A second tap on a chosen image leaves it chosen; there is no way here to
                // unchoose it.
                if (!selected.contains(path)) {
                    selected.add(path);
                }
                // Reaching maxCount returns the selection at once, whereas the library's picker
                // keeps the screen open until its confirm button is tapped.
                if (selected.size() >= picker.maxCount) {
                    finishWithSelection();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void finishWithSelection() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, selected));
        finish();
    }
}
