/*
 * Checks the ranking screen against the in-process score server by reading the local record text,
 * the ListView rows and the local database row. Each test waits on the static load future before
 * asserting, so the server's answer has been applied. Sources are a 5-point game finished through
 * game over, the start screen's button, and a stopped server.
 */
package br.elrolix.com.jogodopato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RankingTest extends Aparelho {

	private String texto(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String lista() {
		ListView list = (ListView) activity.findViewById(R.id.listRecordes);
		String linhas = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the convertView makes the adapter build a fresh row view for each
			// position.
			View item = list.getAdapter().getView(i, null, list);
			linhas += ((TextView) item.findViewById(R.id.txtPosicao)).getText() + " "
					+ ((TextView) item.findViewById(R.id.txtNome)).getText() + " "
					+ ((TextView) item.findViewById(R.id.txtPontos)).getText() + ";";
		}
		return linhas;
	}

	/** A game of 5 points, then the ranking from the game over screen. */
	private void abrirComRecorde() throws Exception {
		jogar(R.id.btJogar);
		alinhar();
		tocarPato(patos().get(0));
		deixarEscapar(patos().get(1));
		clicar(R.id.btRankingRecomecar);
		esperarRanking();
	}

	@Test
	public void rankingRegistraORecordeEListaOsMelhores() throws Exception {
		abrirComRecorde();
		assertEquals("5", texto(R.id.txtRecorde));
		// The first new player gets server ID 1, and that ID has been written over the local 0.
		assertEquals("1,5,Patolino,1,1;", StartTest.linha());
		assertEquals("1\u00ba Patolino 5 pts;", lista());
	}

	@Test
	public void salvarGravaONickENoServidor() throws Exception {
		abrirComRecorde();
		EditText nick = (EditText) activity.findViewById(R.id.etNickname);
		nick.setText("Pato Donald");
		clicar(R.id.btSalvar);
		esperarRanking();
		// Only the prefix of ID, record, name and version is compared.
		assertTrue(StartTest.linha().startsWith("1,5,Pato Donald,1,"));
		assertEquals("1\u00ba Pato Donald 5 pts;", lista());

		MainActivity.CarregarRecordes anterior = MainActivity.recordes;
		nick.setText("");
		clicar(R.id.btSalvar);
		assertEquals("Digite seu nickname :)", ShadowToast.getTextOfLatestToast());
		// An empty nick shows the toast and starts no new load, so the static future is still the
		// earlier one.
		assertSame(anterior, MainActivity.recordes);
	}

	@Test
	public void semServidorATelaAbreComListaVazia() throws Exception {
		// With the server stopped before the screen opens, the load fails and the screen falls
		// back to a record of 0 and no rows.
		servidor.parar();
		clicar(R.id.btRanking);
		esperarRanking();
		assertEquals("0", texto(R.id.txtRecorde));
		assertEquals("", lista());
	}

	@Test
	public void voltarMostraATelaInicial() throws Exception {
		clicar(R.id.btRanking);
		esperarRanking();
		clicar(R.id.btVoltar);
		// Back rebuilds the start screen, whose Jogar button becomes findable again.
		assertNotNull(activity.findViewById(R.id.btJogar));
	}
}
