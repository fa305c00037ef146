package bravitra.sy.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * The home shelf. Each entry is a saved book "title,year,cover url", shown as its cover with the
 * title under it, in cells of w2 pixels like those of BooksInClassAdapter2.
 */
public class ListAdapter extends BaseAdapter {
	int ww;
	List<String> save;
	DisplayImageOptions options;
	private Context context;

	public ListAdapter(int w2, List<String> save, Context conte) {
		this.ww = w2;
		this.save = save;
		this.context = conte;
		this.options = BooksInClassAdapter2.coverOptions();
	}

	public int getCount() {
		return save.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String[] book = save.get(position).split(",");
		return BooksInClassAdapter2.bookCell(context, ww, book[2], book[0], false, options);
	}
}
