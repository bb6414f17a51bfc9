/*
 * Binds a list of maps to row views, reusing recycled rows through a View array cached in each
 * row's tag. getView creates or reuses a row, then bindView takes each target view from that array
 * and fills it from the map value under the matching from key. An optional ViewBinder gets the
 * first chance to bind it; otherwise a TextView gets the value as text and an ImageView gets it as
 * a Drawable. Any other view type stops binding with an IllegalStateException.
 */
package cn.daltetor.gps.bt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class BoundListAdapter extends SimpleAdapter {
    private List data;
    private String[] fromKeys;
    private LayoutInflater inflater;
    private int layoutRes;
    private SimpleAdapter.ViewBinder viewBinder;
    private int[] toIds;

    public BoundListAdapter(Context context, List data, int layoutRes, String[] from, int[] to) {
        super(context, data, layoutRes, from, to);
        this.data = data;
        this.layoutRes = layoutRes;
        this.fromKeys = from;
        this.toIds = to;
        // The inflater is fetched once here and reused for every new row.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    private View createOrReuseView(int position, View convertView, ViewGroup parent, int layoutRes) {
        View lineView;
        if (convertView == null) {
            // Passing false leaves the row unattached for the list to add itself, while parent
            // still supplies the layout parameters.
            lineView = this.inflater.inflate(layoutRes, parent, false);
            // the row's target views are cached in its tag
            View[] holder = new View[this.toIds.length];
            int size = this.toIds.length;
            for (int i = 0; i < size; i++) {
                holder[i] = lineView.findViewById(this.toIds[i]);
            }
            lineView.setTag(holder);
        } else {
            lineView = convertView;
        }
        bindView(position, lineView);
        return lineView;
    }

    private void bindView(int position, View lineView) {
        // A null map for a position returns early, so the row keeps whatever a recycled view last
        // showed.
        Map row = (Map) this.data.get(position);
        if (row == null) {
            return;
        }
        SimpleAdapter.ViewBinder binder = this.viewBinder;
        View[] holders = (View[]) lineView.getTag();
        String[] fromNameKeys = this.fromKeys;
        int len = this.toIds.length;
        for (int k = 0; k < len; k++) {
            View view = holders[k];
            // Target ids not found in the layout leave null slots in the holder, and those slots
            // are skipped.
            if (view != null) {
                Object value = row.get(fromNameKeys[k]);
                // A missing key binds as empty text; for example, a row with no value for its key
                // shows "" in a TextView.
                String text1 = value == null ? "" : value.toString();
                String text = text1 == null ? "" : text1;
                boolean bound = false;
                if (binder != null) {
                    // A true return means the binder has handled the view, and the default text or
                    // drawable binding is skipped.
                    boolean bound2 = binder.setViewValue(view, value, text);
                    if (bound2) {
                        bound = true;
                    }
                }
                if (!bound) {
                    if (view instanceof TextView) {
                        setViewText((TextView) view, text);
                    } else if (!(view instanceof ImageView)) {
                        throw new IllegalStateException(view.getClass().getName() + " is not a " + " view that can be bounds by this SimpleAdapter");
                    } else {
                        ImageView image = (ImageView) view;
                        // The map value itself is cast to Drawable, so image columns must hold
                        // Drawable objects.
                        Drawable drawable = (Drawable) value;
                        setViewDrawable(image, drawable);
                    }
                }
            }
        }
    }

    /**
     * Keeps its own copy of the binder, which bindView reads, as it does for the constructor's
     * arguments.
     */
    @Override
    public void setViewBinder(SimpleAdapter.ViewBinder viewBinder) {
        super.setViewBinder(viewBinder);
        this.viewBinder = viewBinder;
    }

    public void setViewDrawable(ImageView image, Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View lineView = createOrReuseView(position, convertView, parent, this.layoutRes);
        return lineView;
    }
}
