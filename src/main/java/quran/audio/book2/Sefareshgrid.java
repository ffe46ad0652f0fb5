/*
 * Backs the main grid: getView inflates the sefaresh cell only when no recycled view is given,
 * then fills it with the label and icon at the same position. The length of net sets the cell
 * count, so imgcode needs at least as many entries or getView throws
 * ArrayIndexOutOfBoundsException.
 */
package quran.audio.book2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter of the main grid: one cell per label, with the icon of the same index.
 */
public class Sefareshgrid extends BaseAdapter {

    private final Context context;
    private final String[] net;
    private final int[] imgcode;

    public Sefareshgrid(Context context, String[] net, int[] imgcode) {
        this.context = context;
        this.net = net;
        this.imgcode = imgcode;
    }

    @Override
    public int getCount() {
        return net.length;
    }

    @Override
    public Object getItem(int position) {
        return net[position];
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with attachToRoot set to false takes the grid's layout params but leaves
            // adding the view to the grid itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.sefaresh, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.gridtxt);
        ImageView image = (ImageView) convertView.findViewById(R.id.gridimg);
        text.setText(net[position]);
        image.setImageResource(imgcode[position]);
        return convertView;
    }
}
