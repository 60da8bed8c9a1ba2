package br.elrolix.com.jogodopato;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A box on the game screen: a duck, or a button or the shot marker. A live duck rises each tick and
 * ends the game once it has flown past the top edge; a shot duck falls.
 */
public class Patos {
	private float x, y, largura, altura;
	private boolean morreu = false;
	private boolean esparro = false;
	private boolean fechada = false;
	private boolean acabou = false;

	public Patos(float x, float y, float largura, float altura) {
		this.x = x;
		this.y = y;
		this.largura = largura;
		this.altura = altura;
	}

	/** One tick: the step is a 400th of the screen height, times the speed factor velocidade. */
	public void mexe(int largura, int altura, float velocidade) {
		float passo = altura / 400f * velocidade;
		if (esparro) {
			y += passo * 2;
		} else {
			y -= passo;
			if (y + this.altura < 0) {
				acabou = true;
			}
		}
	}

	public void drawPatos(Canvas canvas, Paint paint, Bitmap bitmap) {
		canvas.drawBitmap(getResizedBitmap(bitmap, altura, largura), x, y, paint);
	}

	public static Bitmap getResizedBitmap(Bitmap bm, float altura, float largura) {
		return Bitmap.createScaledBitmap(bm, Math.round(largura), Math.round(altura), true);
	}

	public boolean colisao(int x, int y) {
		return x >= this.x && x <= this.x + largura && y >= this.y && y <= this.y + altura;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public boolean getMorreu() {
		return morreu;
	}

	public void setMorreu(boolean morreu) {
		this.morreu = morreu;
	}

	public boolean getEsparro() {
		return esparro;
	}

	public void setEsparro(boolean esparro) {
		this.esparro = esparro;
	}

	public boolean getFechada() {
		return fechada;
	}

	public void setFechada(boolean fechada) {
		this.fechada = fechada;
	}

	public boolean getAcabou() {
		return acabou;
	}
}
