/*
 * Shows a list of Player objects as rows of score records. Count and item come straight from the
 * list, and each item's id is its position. getView fills an item_recordes row with the player's
 * name, place and points, all in the shared MainActivity.typeAlpha font.
 */
package br.elrolix.com.jogodopato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterListViewPlayer extends BaseAdapter {
	private LayoutInflater lay; 
	private ArrayList<Player> players;
	public AdapterListViewPlayer(Context cont,ArrayList<Player> players){
		this.players=players;
		lay=LayoutInflater.from(cont);
	}
	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Player p=players.get(position);
		// Each call inflates a new row. The place gets an ordinal sign and the points a " pts"
		// suffix, so 3 and 120 show as 3º and 120 pts.
		View view=lay.inflate(R.layout.item_recordes, null);
		((TextView) view.findViewById(R.id.txtNome)).setText(p.getNome());
		((TextView) view.findViewById(R.id.txtNome)).setTypeface(MainActivity.typeAlpha);
		((TextView) view.findViewById(R.id.txtPosicao)).setText(String.valueOf(p.getPosicao())+"\u00ba");
		((TextView) view.findViewById(R.id.txtPosicao)).setTypeface(MainActivity.typeAlpha);
		((TextView) view.findViewById(R.id.txtPontos)).setText(String.valueOf(p.getPontos())+" pts");
		((TextView) view.findViewById(R.id.txtPontos)).setTypeface(MainActivity.typeAlpha);
		return view;
	}

}
