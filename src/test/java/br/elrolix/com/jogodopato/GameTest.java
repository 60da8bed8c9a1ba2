/*
 * Drives the live game view through the Aparelho helpers: each test taps a start button, then
 * reads and overwrites GameView's private fields by reflection and touches ducks or the corner
 * buttons by screen coordinates. Duck positions change while the test thread sleeps, so movement
 * is checked by comparing y before and after a short sleep. The tests cover scoring, wave
 * replacement, pause, mute kept across games, and a game over that writes the record to the local
 * table.
 */
package br.elrolix.com.jogodopato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameTest extends Aparelho {

	private boolean tocando() throws Exception {
		return ((MediaPlayer) campo("mp")).isPlaying();
	}

	private void tocarBotao(int ordem) {
		// ordem 1 is pause, 2 is mute: squares of 5% of the width, 1% apart, from the right edge.
		float w = MainActivity.game.getWidth();
		// Taps the centre of the square: with width 320 and ordem 1, x is 320 - 19.2 + 8 = 308.8
		// and y is 5 + 8 = 13.
		tocar(w - ordem * (w * 0.06f) + w * 0.025f, 5 + w * 0.025f);
	}

	@Test
	public void jogarAbreOJogoComOndaETrilha() throws Exception {
		GameView game = jogar(R.id.btJogar);
		assertNotNull(game.getParent());
		// The first wave holds one duck per 60 px of width, using integer division, so a width of
		// 480 gives 8 ducks.
		assertEquals(game.getWidth() / 60, patos().size());
		assertTrue(tocando());
		float y = patos().get(0).getY();
		Thread.sleep(100);
		// A live duck rises, so its y must have dropped during the sleep.
		assertTrue(patos().get(0).getY() < y);
	}

	@Test
	public void tiroPontuaUmaVezPorPatoENovaOndaSobeDeNivel() throws Exception {
		jogar(R.id.btJogar);
		// Starting from 300 points makes every expected score a plain 300 plus 5 for each duck
		// shot.
		mudar("pontos", 300);
		alinhar();
		List<Patos> onda = patos();
		Patos primeiro = onda.get(0);
		tocarPato(primeiro);
		assertEquals(305, MainActivity.game.getPontos());
		assertTrue(primeiro.getEsparro());
		MediaPlayer primeiroSom = (MediaPlayer) campo("somTiro");
		tocarPato(primeiro);
		assertEquals(305, MainActivity.game.getPontos());
		// The second tap plays a new shot sound, and the earlier MediaPlayer reaches END, the
		// state it enters once released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(primeiroSom).getState());
		float y = primeiro.getY();
		Thread.sleep(100);
		// A shot duck moves down instead of up.
		assertTrue(primeiro.getY() > y);
		for (int i = 1; i < onda.size(); i++)
			tocarPato(onda.get(i));
		assertEquals(300 + 5 * onda.size(), MainActivity.game.getPontos());
		// Shooting the last duck of the wave puts a new list in place of the old one.
		assertNotSame(onda, patos());
		// The next wave is sized from the height rather than the width, plus 3, while velocidade
		// stays at 1.0.
		assertEquals(MainActivity.game.getHeight() / 60 + 3, patos().size());
		assertEquals(1.0f, (Float) campo("velocidade"), 0f);
	}

	@Test
	public void pausaParaOsPatosEOsTiros() throws Exception {
		jogar(R.id.btJogar);
		alinhar();
		tocarBotao(1);
		// Gives any tick already running time to finish, so the y read next is final for the
		// paused state.
		Thread.sleep(20);
		Patos pato = patos().get(0);
		float y = pato.getY();
		Thread.sleep(100);
		assertEquals(y, pato.getY(), 0f);
		tocarPato(pato);
		// Taps made during the pause score nothing.
		assertEquals(0, MainActivity.game.getPontos());
		tocarBotao(1);
		Thread.sleep(100);
		assertTrue(pato.getY() < y);
	}

	@Test
	public void mudoParaATrilhaEFicaGravado() throws Exception {
		jogar(R.id.btJogar);
		tocarBotao(2);
		assertFalse(tocando());
		assertTrue(MainActivity.getMudo());
		// The mute flag is static, so it survives game over and the restart, and the new game's
		// soundtrack stays silent.
		deixarEscapar(patos().get(0));
		jogar(R.id.btJogarRecomecar);
		assertFalse(tocando());
		tocarBotao(2);
		assertTrue(tocando());
		assertFalse(MainActivity.getMudo());
	}

	@Test
	public void patoQueEscapaAcabaOJogoEGuardaORecorde() throws Exception {
		GameView game = jogar(R.id.btJogar);
		alinhar();
		tocarPato(patos().get(0));
		deixarEscapar(patos().get(1));
		TextView gameOver = (TextView) activity.findViewById(R.id.txtGameOver);
		assertEquals("GAME OVER", gameOver.getText().toString());
		// Shows ID 0 with record 5: the game over saved the score locally, and no server ID has
		// been assigned yet.
		assertEquals("0,5,Patolino,1,1;", StartTest.linha());
		jogar(R.id.btJogarRecomecar);
		assertNotSame(game, MainActivity.game);
		assertNotNull(MainActivity.game.getParent());
		// The restarted game is a new view that is attached to the screen and again gets a first
		// wave sized by width.
		assertEquals(MainActivity.game.getWidth() / 60, patos().size());
	}
}
