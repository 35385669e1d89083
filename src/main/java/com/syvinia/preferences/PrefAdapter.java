/*
 * Adapts a list of preference entries for a list view. Each element of the input list is turned
 * into JSON text, parsed, and copied into a PrefList holding name, image, id, url and type. Rows
 * are inflated from a chosen or default layout, and the icon is found by its drawable name in the
 * GameSDK context's package. setGameSDK and setLinkedList must both be called before the adapter
 * is attached, because getStyle, getView and getCount depend on them.
 */
package com.syvinia.preferences;

import LinkedList.PrefList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import generalClass.GameSDK;
import generalClass.MResource;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefAdapter extends BaseAdapter {

	private LinkedList<PrefList> prefLinkedList;

	private Context context;

	private GameSDK gameSDK;
	/**
	 * A value of 0 means no custom row layout has been set.
	 */
	private int style;

	public void setGameSDK(GameSDK gameSDK) {
		this.gameSDK = gameSDK;
	}

	public GameSDK getGameSDK() {
		return gameSDK;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStyle() {
		if (style != 0) {
			return style;
		}
		return MResource.getIdByName(getGameSDK().getContext(), "layout",
				"pref_preferences_row");
	}

	/**
	 * Replaces any earlier list. Each element's toString must parse as a JSON object with all five
	 * keys, otherwise JSONException stops the loop and the list is left partly filled.
	 */
	public void setLinkedList(ArrayList prefArray) throws JSONException {
		this.prefLinkedList = new LinkedList<PrefList>();

		for (int i = 0; i < prefArray.size(); i++) {
			PrefList prefList = new PrefList();
			JSONObject jsonObj = new JSONObject(prefArray.get(i).toString());

			prefList.setText(jsonObj.getString("name"));
			prefList.setImage(jsonObj.getString("image"));
			prefList.setId(jsonObj.getString("id"));
			prefList.setUrl(jsonObj.getString("url"));
			prefList.setType(jsonObj.getString("type"));

			prefLinkedList.add(prefList);
		}
	}

	public LinkedList<PrefList> getLinkedList() {
		return prefLinkedList;
	}

	public PrefList getPrefList(int position) {
		return prefLinkedList.get(position);
	}

	public void setVew(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return getLinkedList().size();
	}

	@Override
	public PrefList getItem(int position) {
		return getPrefList(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		// Recycled rows are reused as they are, and only the title and icon are overwritten below.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) gameSDK.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(getStyle(), parent, false);
		}

		TextView title = (TextView) row.findViewById(MResource.getIdByName(
				getGameSDK().getContext(), "id", "title"));

		ImageView icon = (ImageView) row.findViewById(MResource.getIdByName(
				getGameSDK().getContext(), "id", "icon"));

		// getIdentifier returns 0 when no drawable by that name exists in the package.
		int imageResource = gameSDK.getContext().getResources()
				.getIdentifier(getPrefList(position).getImage(), "drawable",
						gameSDK.getContext().getPackageName());

		title.setText(getPrefList(position).getText());

		icon.setImageResource(imageResource);

		return row;
	}
}
