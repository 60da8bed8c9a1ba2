package br.elrolix.com.jogodopato;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import scores.ScoreServer;

/**
 * The device's part: media info for MediaPlayer, the score server stand-in on this machine, and
 * MainActivity created through its lifecycle in a fresh process, on its start screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Aparelho {
	protected ScoreServer servidor;
	protected ActivityController<MainActivity> controle;
	protected MainActivity activity;

	@Before
	public void ligar() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		servidor = new ScoreServer();
		System.setProperty("ranking.url", servidor.url());
		MainActivity.game = null;
		MainActivity.nome = "";
		controle = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controle.get();
	}

	@After
	public void desligar() {
		controle.pause().stop().destroy();
		servidor.parar();
	}

	protected void clicar(int id) {
		activity.findViewById(id).performClick();
		ocioso();
	}

	protected void ocioso() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps Jogar, lets the view be laid out, and draws it once, as the screen would. */
	protected GameView jogar(int botao) {
		clicar(botao);
		desenhar();
		return MainActivity.game;
	}

	protected void desenhar() {
		GameView game = MainActivity.game;
		game.draw(new Canvas(Bitmap.createBitmap(game.getWidth(), game.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	protected void tocar(float x, float y) {
		MainActivity.game.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	protected void tocarPato(Patos pato) {
		tocar(pato.getX() + 30, pato.getY() + 30);
	}

	@SuppressWarnings("unchecked")
	protected List<Patos> patos() throws Exception {
		return (List<Patos>) campo("patos");
	}

	private Field campoDoJogo(String nome) throws Exception {
		Field f = GameView.class.getDeclaredField(nome);
		f.setAccessible(true);
		return f;
	}

	protected Object campo(String nome) throws Exception {
		return campoDoJogo(nome).get(MainActivity.game);
	}

	protected void mudar(String nome, Object valor) throws Exception {
		campoDoJogo(nome).set(MainActivity.game, valor);
	}

	/** Lines the ducks up apart from each other, high on the screen, well below the buttons. */
	protected void alinhar() throws Exception {
		List<Patos> patos = patos();
		for (int i = 0; i < patos.size(); i++) {
			patos.get(i).setX(i * 62);
			patos.get(i).setY(200);
		}
	}

	/** Lets a live duck fly out past the top, then draws until the game over screen shows. */
	protected void deixarEscapar(Patos pato) throws Exception {
		pato.setY(-55);
		for (int i = 0; i < 300 && activity.findViewById(R.id.txtGameOver) == null; i++) {
			Thread.sleep(10);
			desenhar();
		}
		ocioso();
	}

	protected void esperarRanking() throws Exception {
		MainActivity.recordes.get(10, TimeUnit.SECONDS);
		ocioso();
	}
}
