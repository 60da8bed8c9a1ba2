/*
 * Runs a duck-shooting game inside a custom view. A low-priority thread started by the constructor
 * ticks every 10 ms, moves the ducks when not paused and requests a redraw. draw builds the first
 * wave once the view has a size, then paints the ducks, grass, score and buttons. Touches place a
 * shot marker, toggle mute or pause, kill hit ducks, raise speed and wave size with the score, and
 * start a new wave once no duck is left alive. Play stops when any duck reports getAcabou.
 */
package br.elrolix.com.jogodopato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

public class GameView extends View implements Runnable {

	private boolean running = true;
	private boolean pausado = false;
	private int pontos = 0;
	private int qntPatos = 0;
	private float velocidade=0.75f;

	private static final int INTERVALO = 10;

	/**
	 * Shared by every instance and decoded only by the first constructor, which checks whether
	 * bmAsaAberta is still null.
	 */
	private static Bitmap bmAsaAberta, bmAsaFechada, bmPause, bmPlay, bmTiro,
			bmMorto, bmMute, bmNoMute, bmCachorro;

	/**
	 * Decoded when the class loads, so MainActivity.recursos must be set before GameView is first
	 * referenced.
	 */
	private static Bitmap bitmap = BitmapFactory.decodeResource(
			MainActivity.recursos, R.drawable.grama);
	private ArrayList<Patos> patos;
	private Patos pause, tiroPato, mute;
	private Paint paintPontos = new Paint();
	boolean tiro = false;
	int x = 0;
	int y = 0;
	boolean limpa = false;
	boolean mudoGeral = MainActivity.getMudo();

	private MediaPlayer somTiro;

	private MediaPlayer mp;

	private boolean mudo;

	public GameView(Context context) {
		super(context);
		if (bmAsaAberta == null) {
			bmAsaAberta = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.patoasaaberta);
			bmAsaFechada = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.patoasafechada);
			bmMorto = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.patomorto);
			bmPause = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.pause);
			bmPlay = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.play);
			bmTiro = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.tiro);
			bmMute = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.soundoff);
			bmNoMute = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.soundon);
			bmCachorro = BitmapFactory.decodeResource(MainActivity.recursos,
					R.drawable.cachorro);
		}
		mudo = MainActivity.getMudo();
		// The soundtrack player is always created so the touch handler can stop or restart it, but
		// it only starts looping when sound is on.
		mp = MediaPlayer.create(MainActivity.act, R.raw.soundtrack);
		if (mudo == false) {
			mp.setLooping(true);
			mp.start();
		}
		Thread rodar = new Thread(this);
		rodar.setPriority(Thread.MIN_PRIORITY);
		rodar.start();
	}

	public int getPontos() {
		return pontos;
	}

	@Override
	public void run() {
		// Until the first draw creates patos, the size call throws, and the empty catch keeps the
		// loop sleeping and retrying.
		while (running) {
			try {
				Thread.sleep(INTERVALO);
				if (!pausado) {
					update();
				}
				for (int i = 0; i < patos.size(); i++) {
					if (patos.get(i).getAcabou()) {
						running = false;
					}
				}
			} catch (Exception e) {

			}

		}
		mp.stop();
	}

	public void parar() {
		running = false;
	}

	private void update() {
		if (patos != null) {
			for (int i = 0; i < patos.size(); i++) {
				patos.get(i).mexe(getWidth(), getHeight(), velocidade);
			}
			postInvalidate();
		}
	}

	public void iniciaGame() {
		patos = new ArrayList<Patos>();
		Random rand = new Random();
		// A zero count means no score tier has been reached yet, so the wave size follows the
		// width: 600 px gives 10 ducks.
		if (qntPatos == 0) {
			qntPatos = getWidth() / 60;
		}
		for (int i = 0; i < qntPatos; i++) {
			int num = rand.nextInt(getWidth()) + 1;
			// With a width of 600 the column is 1 to 8, which places ducks at x 62 to 496. Widths
			// under 180 make the bound zero or less, which nextInt rejects.
			int coluna = rand.nextInt((getWidth() / 60) - 2) + 1;
			// The second coordinate is the width plus a value from 1 to the width, so a 600 px
			// view starts ducks between 601 and 1200.
			patos.add(new Patos(coluna * 62, getWidth() + num, 60, 60));
		}

		// Buttons are 5% of the width with a 1% margin. At 1000 px, pause sits at x 940 and mute
		// at 880, both 50 px square.
		float tamanho = getWidth() * 0.05f;
		float recuo = getWidth() * 0.01f;
		pause = new Patos(getWidth() - tamanho - recuo, 5, tamanho, tamanho);
		mute = new Patos(getWidth() - (tamanho * 2) - (recuo * 2), 5, tamanho,
				tamanho);
		tiroPato = new Patos(-50, 0, 20, 20);

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		canvas.drawColor(Color.rgb(99, 173, 255));
		paint.setColor(Color.WHITE);
		float tamanho = getWidth() * 0.05f;
		paint.setTextSize(tamanho);
		paint.setTypeface(MainActivity.typeNum);
		if (running) {
			if (patos == null) {
				// Built here because getWidth is zero until layout, and iniciaGame sizes
				// everything from it.
				iniciaGame();
			}

			limpa = true;
			for (int i = 0; i < patos.size(); i++) {
				if (patos.get(i).getEsparro())
					patos.get(i).drawPatos(canvas, paint, bmMorto);
				else if (patos.get(i).getFechada()) {
					patos.get(i).setFechada(false);
					patos.get(i).drawPatos(canvas, paint, bmAsaAberta);
				} else {
					patos.get(i).drawPatos(canvas, paint, bmAsaFechada);
					patos.get(i).setFechada(true);
				}
				// limpa stays true only if every duck is past 1.5 times the width or height, and
				// only then is the dog drawn.
				if (patos.get(i).getX() < getWidth() * 1.5f
						&& patos.get(i).getY() < getHeight() * 1.5f) {
					limpa = false;
				}
			}
			if (limpa) {
				canvas.drawBitmap(
						Patos.getResizedBitmap(bmCachorro, getWidth() * 0.2f,
								getWidth() * 0.3f), (getWidth() / 2)
								- (getWidth() * 0.3f / 2), getHeight()
								- (getWidth() * 0.2f), paint);
			}
			canvas.drawBitmap(Patos.getResizedBitmap(bitmap, getWidth() * 0.15f,
					getWidth()), 0, getHeight() - (getWidth() * 0.15f), paint);
			// //////////STATUS//////////////
			canvas.drawText("SCORE", 5, tamanho, paint);
			paintPontos.setColor(Color.WHITE);
			paintPontos.setTextSize(tamanho * 1.1f);
			paintPontos.setTypeface(MainActivity.typeNum);
			canvas.drawText(String.valueOf(pontos), 5,
					(tamanho * 1.1f * 2), paintPontos);
			if (tiro) {
				tiroPato.setX(x);
				tiroPato.setY(y);
				tiroPato.drawPatos(canvas, paint, bmTiro);
				tiro = false;
			}
			if (!pausado) {
				pause.drawPatos(canvas, paint, bmPause);
			} else {
				pause.drawPatos(canvas, paint, bmPlay);
			}
		} else {
			// Reached on every frame once the loop has stopped.
			MainActivity.recomecar(false);
		}

		if (mudo) {
			mute.drawPatos(canvas, paint, bmMute);
		} else {
			mute.drawPatos(canvas, paint, bmNoMute);
		}
	}

	private Paint paint = new Paint();

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tiro = true;
			x = (int) event.getX();
			y = (int) event.getY();
			// The previous shot sound is released before a new one is created, so only one shot
			// player is held at a time.
			if (somTiro != null)
				somTiro.release();
			somTiro = MediaPlayer.create(MainActivity.act, R.raw.gun_shoot_metal);
			if (mute.colisao(x, y)) {
				if (mudo) {
					// A stopped MediaPlayer cannot start again without being prepared, so unmuting
					// builds a fresh soundtrack player instead.
					mp.release();
					mp = MediaPlayer.create(MainActivity.act, R.raw.soundtrack);
					mp.setLooping(true);
					mp.start();
					mudo = false;
					MainActivity.ligarSom();
				} else {
					mp.stop();
					mudo = true;
					MainActivity.desligarSom();
				}
				return super.onTouchEvent(event);
			}
			if (mudo == false)
				somTiro.start();

			if (pause.colisao(x, y)) {
				if (pausado) {
					pausado = false;
				} else {
					pausado = true;
				}
				return super.onTouchEvent(event);
			}
			if (pausado) {
				return super.onTouchEvent(event);
			}
			for (int i = 0; i < patos.size(); i++) {
				if (patos.get(i).colisao(x, y)) {
					// Points are given only the first time a duck is hit, so further taps on a
					// dead duck add nothing.
					if (patos.get(i).getMorreu() == false) {
						pontos += 5;
					}
					patos.get(i).setMorreu(true);
					if (patos.get(i).getEsparro() == false)
						patos.get(i).setEsparro(true);
					boolean vazio = true;
					for (int j = 0; j < patos.size(); j++) {
						if (patos.get(j).getMorreu() == false) {
							vazio = false;
						}
						if (patos.get(j).getY() >= getHeight()
								&& patos.get(j).getMorreu()) {
							// j is stepped back so the element shifted into slot j is not skipped.
							patos.remove(j--);
						}
					}
					// The bounds are strict, so scores of exactly 500, 750, 1000 or 1500 leave
					// speed and count unchanged. The new count takes effect only at the next
					// iniciaGame.
					if (pontos > 300 && pontos < 500) {
						velocidade=1.0f;
						qntPatos = (getHeight() / 60) + 3;
					}else if (pontos > 500 && pontos < 750) {
						velocidade=1.25f;
						qntPatos = (getHeight() / 60) + 6;
					}else if (pontos > 750 && pontos < 1000) {
						velocidade=1.5f;
						qntPatos = (getHeight() / 60) + 8;
					}else if (pontos > 1000 && pontos < 1500) {
						velocidade=1.75f;
						qntPatos = (getHeight() / 60) + 10;
					}else if (pontos > 1500){
						velocidade=2.00f;
						qntPatos = (getHeight() / 60) + 12;
					}
						if (vazio) {
						iniciaGame();
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
