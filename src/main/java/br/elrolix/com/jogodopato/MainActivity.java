/*
 * Keeps a one-row SQLite table with the player's best score, server-assigned ID, nickname, schema
 * version and sound flag, and moves the single activity between a start screen, a game-over
 * screen, the game view and a ranking screen. onCreate must run first: it opens the shared
 * database handle and sets act, which every static method uses to swap layouts and find views. The
 * game-over path saves a new best score from the static game before the ranking screen reads it.
 * CarregarRecordes then posts the score to a remote ranking service and fills the list with the
 * returned top entries.
 */
package br.elrolix.com.jogodopato;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {

	/**
	 * Static fields are shared by the static screen methods and the background task, so they live
	 * as long as the process rather than the activity.
	 */
	static Resources recursos;
	static FrameLayout frame;
	static GameView game;
	public static ActionBarActivity act;

	static Typeface typeAlpha;
	static Typeface typeNum;

	static SQLiteDatabase banco = null;
	/**
	 * Reused by every query in this class; each query replaces the previous cursor.
	 */
	static Cursor cursor;
	static CarregarRecordes recordes;
	/**
	 * Compared with the VERSAO column on startup; a different stored value drops the table and
	 * seeds it again.
	 */
	private static final int VERSAO = 1;
	/**
	 * Zero means the ranking service has not yet returned an ID for this player.
	 */
	static int id = 0;
	static int recorde = 0;
	static String nome = "";

	static ListView listRecordes;
	static ArrayList<Player> players;

	@Override
	protected void onStart() {			
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try{
			try{
				banco = openOrCreateDatabase("ELROLIX_JOGO_DO_PATO",
						MODE_WORLD_READABLE, null);		

				String sql =  "CREATE TABLE IF NOT EXISTS RECORDES_PATO(ID INTEGER, RECORDE INTEGER, NOME VARCHAR(200), VERSAO INTEGER, SOM INTEGER)";

				banco.execSQL(sql);	

				// Set when the table was dropped or had no rows, so a seed row is inserted once
				// the table exists again.
				boolean apagar = false;

				// Recria a tabela quando a versao gravada for diferente
				try{		
					cursor = banco.query("RECORDES_PATO",
							new String[]{"VERSAO"}, null, null, null, null, null);
					
					if(cursor.getCount()!=0){
						cursor.moveToFirst();
						int versao = cursor.getInt(cursor.getColumnIndex("VERSAO"));					
	
						if (versao!=VERSAO){
							banco.execSQL("DROP TABLE RECORDES_PATO");
							apagar = true;
						}					
					}else
						apagar = true;

				}catch (Exception e) {		
					// If reading the VERSAO column throws, the table is dropped and rebuilt the
					// same way as a version mismatch.
					banco.execSQL("DROP TABLE RECORDES_PATO");
					apagar = true;
				}

				// Run again because the table may have just been dropped.
				sql =  "CREATE TABLE IF NOT EXISTS RECORDES_PATO(ID INTEGER, RECORDE INTEGER, NOME VARCHAR(200), VERSAO INTEGER, SOM INTEGER)";

				banco.execSQL(sql);	

				// Seed row: ID 0 (not registered), score 0, default nickname, current version and
				// sound on (SOM 1).
				if(apagar)
					banco.execSQL("INSERT INTO RECORDES_PATO(ID,RECORDE,NOME,VERSAO,SOM) VALUES (0,0,'Patolino',"+VERSAO+", 1)");

			}catch (Exception e) {		
			}
			
		}catch (Exception e) {
			
		}

		super.onCreate(savedInstanceState);

		typeAlpha = Typeface.createFromAsset(getAssets(), "game_alpha.ttf");
		typeNum = Typeface.createFromAsset(getAssets(), "game_num.ttf");

		recursos = getResources();

		getSupportActionBar().hide();
		// Must be set before recomecar, which reads act to change the layout.
		act = this;	

		recomecar(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try{

			// The game is stopped before the database handle is closed.
			if (game!=null) 
				game.parar();

			banco.close();
		}catch(Exception e){
		}
	}

	/**
	 * No WHERE clause; the flag lives in the table's single row, so this updates it.
	 */
	public static void ligarSom(){
		banco.execSQL("UPDATE RECORDES_PATO SET SOM = 1");
	}

	public static void desligarSom(){
		banco.execSQL("UPDATE RECORDES_PATO SET SOM = 0");
	}

	/**
	 * Reads SOM from the first row: muted when SOM is not 1, e.g. SOM 0 gives true. An empty table
	 * gives false, so sound stays on.
	 */
	public static boolean getMudo(){		

		boolean mudo = false;

		cursor = banco.query("RECORDES_PATO",
				new String[]{"SOM"}, null, null, null, null, null);

		if(cursor.getCount()!=0){
			cursor.moveToFirst();
			int somInt = cursor.getInt(cursor.getColumnIndex("SOM"));
			mudo = somInt!=1;
		}else
			Log.i("AVISO","FIM");
		return mudo;
	}

	/**
	 * Builds the ranking screen and starts a ranking load at once, so the list fills without
	 * pressing save.
	 */
	public static void abrirRecordes(){
		
		act.setContentView(R.layout.infos);

		frame = (FrameLayout)act.findViewById(R.id.frameInfo);
		frame.setBackgroundColor(Color.rgb(99, 173, 255));

		AdView adTopo = (AdView)act.findViewById(R.id.adTopoRecordes);	
		adTopo.setBackgroundColor(Color.rgb(99, 173, 255));

		AdRequest adRequestTopo = new AdRequest.Builder().build();

		adTopo.loadAd(adRequestTopo);
		
		final EditText etNome = (EditText)act.findViewById(R.id.etNickname);

		// Reset so id is non-zero only when the stored row has a positive score. Example: game
		// points 30, stored RECORDE 50 and ID 7 show 50 with id 7; stored RECORDE 0 shows 30 with
		// id 0, which makes CarregarRecordes register the player first.
		id = 0;

		if(game!=null)		
		   recorde = game.getPontos();

		Log.i("AVISO","ID 1: "+id);
		Log.i("AVISO","RECORDE 1: "+recorde);

		cursor = banco.query("RECORDES_PATO",
				new String[]{"RECORDE", "ID", "NOME", "VERSAO"}, null, null, null, null, null);

		if(cursor.getCount()!=0){
			cursor.moveToFirst();

			Log.i("AVISO","RECORDE BD: "+cursor.getInt(cursor.getColumnIndex("RECORDE")));

			if(cursor.getInt(cursor.getColumnIndex("RECORDE")) > 0){			
				nome = cursor.getString(cursor.getColumnIndex("NOME")); 
				id = cursor.getInt(cursor.getColumnIndex("ID"));
				recorde = cursor.getInt(cursor.getColumnIndex("RECORDE"));				

				Log.i("AVISO","ID 0: "+id);
				Log.i("AVISO","RECORDE 0: "+recorde);
			}
		}

		etNome.setText(nome);
		etNome.setTypeface(typeAlpha);

		// Text size is 5% of the display height, e.g. 800 px gives 40 for the label and 48 for the
		// score; setTextSize reads these as sp.
		float tamanho = act.getWindowManager().getDefaultDisplay().getHeight() * 0.05F;

		ImageView btSalvar = (ImageView)act.findViewById(R.id.btSalvar);
		ImageView btVoltar = (ImageView)act.findViewById(R.id.btVoltar);

		btVoltar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recomecar(true);				
			}
		});

		TextView txtRecorde = (TextView)act.findViewById(R.id.txtRecorde);
		txtRecorde.setTextColor(Color.WHITE);
		txtRecorde.setTextSize(tamanho * 1.2F);

		TextView txtSeuRecorde = (TextView)act.findViewById(R.id.txtSeuRecorde);
		txtSeuRecorde.setTextColor(Color.WHITE);
		txtSeuRecorde.setTextSize(tamanho);
		
		listRecordes = (ListView)act.findViewById(R.id.listRecordes);

		txtSeuRecorde.setTypeface(typeNum);	
		txtRecorde.setText(""+recorde);
		txtRecorde.setTypeface(typeNum);		

		btSalvar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty nickname only shows a toast. Otherwise NOME is written to every row,
				// i.e. the single row, and the ranking is loaded again.
				if(etNome.getText().toString().length()>0){
					banco.execSQL("UPDATE RECORDES_PATO SET NOME = ?", new Object[]{etNome.getText().toString()});
					recordes = new CarregarRecordes();
					recordes.execute();
				}
				else
					Toast.makeText(act, "Digite seu nickname :)", Toast.LENGTH_LONG).show();				
			}
		});

		recordes = new CarregarRecordes();
		recordes.execute();
	}

	@SuppressLint("NewApi")
	public static void recomecar(final boolean inicio){
		final TextView txtGameOver;
		final ImageView imgRecomecar;
		final ImageView imgVerRecordes;
		final ImageView imgJogo;
		final AdView adTopo;
		final AdView adRodape;
		final AdView adView;

		// Half the display height: the start logo is a square of this side, e.g. 800 px gives
		// 400x400.
		float tamanho = act.getWindowManager().getDefaultDisplay().getHeight() * 0.5F;			

		if (inicio){
			act.setContentView(R.layout.inicial);		
			frame = (FrameLayout)act.findViewById(R.id.frame);
			frame.setBackgroundColor(Color.rgb(99, 173, 255));		
			imgJogo = (ImageView)act.findViewById(R.id.imgJogo);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Math.round(tamanho),Math.round(tamanho));	   	
			imgJogo.setLayoutParams(llp);



			adView = (AdView)act.findViewById(R.id.adView);		
			adView.setBackgroundColor(Color.rgb(99, 173, 255));


			AdRequest adRequest = new AdRequest.Builder().build();


			adView.loadAd(adRequest);

			imgRecomecar = (ImageView)act.findViewById(R.id.btJogar);			
			imgVerRecordes = (ImageView)act.findViewById(R.id.btRanking);		
		}else{
			act.setContentView(R.layout.recomecar);			
			// Game-over text ends at 12.5% of the height, e.g. 800 px gives 100.
			tamanho*=0.25F;
			txtGameOver = (TextView)act.findViewById(R.id.txtGameOver);	
			txtGameOver.setTypeface(typeNum);	
			txtGameOver.setTextSize(tamanho);
			txtGameOver.setTextColor(Color.WHITE);		
			imgRecomecar = (ImageView)act.findViewById(R.id.btJogarRecomecar);
			imgVerRecordes = (ImageView)act.findViewById(R.id.btRankingRecomecar);

			adTopo = (AdView)act.findViewById(R.id.adTopoRecomecar);	

			AdRequest adRequestTopo = new AdRequest.Builder().build();
			
			adTopo.loadAd(adRequestTopo);
			
			adRodape = (AdView)act.findViewById(R.id.adRodapeRecomecar);	

			AdRequest adRequestRodape = new AdRequest.Builder().build();

			adRodape.loadAd(adRequestRodape);
		}	

		imgVerRecordes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(act);
				// The event label tells which screen the click came from.
				easyTracker.send(MapBuilder.createEvent("Clique","Visualizar recordes",inicio?"Iniciar":"Recomecar",null).build());

				abrirRecordes();
			}
		});

		try{

			// Reads the stored best score. If the last game beat it, it is replaced, e.g. stored
			// 20 and game 35 stores 35. On first launch game is null, so this only loads recorde.
			cursor = banco.query("RECORDES_PATO",
					new String[]{"RECORDE"}, null, null, null, null, null);

			if(cursor.getCount()!=0){
				cursor.moveToFirst();

				recorde = cursor.getInt(cursor.getColumnIndex("RECORDE"));	

				if(game!=null)
					if(recorde < game.getPontos())
						banco.execSQL("UPDATE RECORDES_PATO SET RECORDE = "+game.getPontos());
			}
		}catch(Exception e){
			Log.i("Mensagem","Erro: "+e.getMessage());
		}
		
		imgRecomecar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				EasyTracker easyTracker = EasyTracker.getInstance(act);
				easyTracker.send(MapBuilder.createEvent("Clique","Jogar",inicio?"Iniciar":"Recomecar",null).build());

				// Each play makes a new GameView. The static reference lets later screens read its
				// points.
				game = new GameView(act);
				act.setContentView(game);
			}
		});
	}



	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground does the database and network
	 * work, and onPostExecute binds players to listRecordes.
	 */
	public static class CarregarRecordes extends AsyncTask<Void, Void, Void>{		

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {		

			dialog = new ProgressDialog(act);
			dialog.setMessage("Carregando recordes...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {		

			try{

				players = new ArrayList<Player>();
				ArrayList<BasicNameValuePair> parametros;
				String url = System.getProperty("ranking.url", "http://www.scores.example/ranking.php");
				// An empty nickname is sent as the default name.
				nome = nome.equals("")?"Patolino":nome;

				// Primeiro envio do recorde: o servidor devolve o ID do jogador
				if(id == 0 && recorde > 0){
					
					parametros = new ArrayList<BasicNameValuePair>();
					parametros.add(new BasicNameValuePair("API_KEY","YOUR_API_KEY"));				    
					parametros.add(new BasicNameValuePair("ID",String.valueOf(id)));				    
					parametros.add(new BasicNameValuePair("NOME",nome));
					parametros.add(new BasicNameValuePair("RECORDE",String.valueOf(recorde)));
					
					// The response body is parsed as the new integer ID. An empty response keeps
					// id 0, and a non-numeric one throws and ends the task early.
					String ret = iniciarHttpPost(url,parametros);
			
					if(!ret.equals(""))
						id = Integer.parseInt(ret);
					
					// Sound setting is read before the delete so the reinserted row keeps it:
					// muted stores 0.
					int som = getMudo() ? 0 : 1;
					banco.execSQL("DELETE FROM RECORDES_PATO");
					banco.execSQL("INSERT INTO RECORDES_PATO(ID,NOME,RECORDE,VERSAO,SOM) VALUES ("+id+",?,"+recorde+", "+VERSAO+", ?)", new Object[]{nome, som});
				}						

				// Reload the stored row so the ranking request sends the values now persisted.
				cursor = banco.query("RECORDES_PATO",
						new String[]{"RECORDE", "ID", "NOME"}, null, null, null, null, null);

				if(cursor.getCount()>0){
					cursor.moveToFirst();

					nome = cursor.getString(cursor.getColumnIndex("NOME"));
					id = cursor.getInt(cursor.getColumnIndex("ID"));
					recorde = cursor.getInt(cursor.getColumnIndex("RECORDE"));				
				}

				parametros = new ArrayList<BasicNameValuePair>();
				parametros.add(new BasicNameValuePair("API_KEY","YOUR_API_KEY"));				    
				parametros.add(new BasicNameValuePair("ID",String.valueOf(id)));				    
				parametros.add(new BasicNameValuePair("NOME",nome));
				parametros.add(new BasicNameValuePair("RECORDE",String.valueOf(recorde)));

				// The reply must be a JSON object whose "top" array holds objects with nome,
				// data_atual and recorde; array position i becomes rank i+1.
				String ret = iniciarHttpPost(url,parametros);

				JSONObject obj = new JSONObject(ret);
				JSONArray arr = obj.getJSONArray("top");

				players.clear();
				for (int i = 0; i < arr.length(); i++)					
					players.add(new Player(i+1, arr.getJSONObject(i).getString("nome"),arr.getJSONObject(i).getString("data_atual"),arr.getJSONObject(i).getInt("recorde")));
				
			}catch(Exception e){

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// An exception in doInBackground can leave players empty or partly filled; the adapter
			// shows whatever it holds.
			dialog.dismiss();

			AdapterListViewPlayer adapter = new AdapterListViewPlayer(act, players);
			listRecordes.setAdapter(adapter);
		}

		/**
		 * Sends parametros as a form-encoded POST and returns the body with lines joined without
		 * separators. If the request fails it returns what was read so far, possibly an empty
		 * string.
		 */
		public String iniciarHttpPost(String site, ArrayList<BasicNameValuePair> parametros){
			StringBuffer resultado = new StringBuffer();

			HttpClient http = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(site);

			try {

				httpPost.setEntity(new UrlEncodedFormEntity(parametros));

				HttpResponse resposta = http.execute(httpPost);

				BufferedReader leitor = new BufferedReader(new InputStreamReader(resposta.getEntity().getContent()));
				String linha;

				while ((linha = leitor.readLine()) != null) {
					resultado.append(linha);
				}				
				leitor.close();

			}catch(Exception e) {
			}

			// A new client is created and shut down on every call, so no connection is reused.
			http.getConnectionManager().shutdown();
			return resultado.toString();
		}			
	}
}
