/*
 * Exercises Patos in plain JUnit through mexe and colisao only, so nothing is drawn.
 */
package br.elrolix.com.jogodopato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PatosTest {

	@Test
	public void patoVivoSobeMaisRapidoComVelocidadeEAcabaSoAlemDoTopo() {
		Patos lento = new Patos(0, 100, 60, 60);
		Patos rapido = new Patos(0, 100, 60, 60);
		lento.mexe(320, 400, 1f);
		rapido.mexe(320, 400, 2f);
		assertTrue(lento.getY() < 100);
		// Height 400 gives a step of 1, so the slow duck ends at 99 and the fast one at 98.
		assertEquals(100 - 2 * (100 - lento.getY()), rapido.getY(), 0.001f);

		Patos topo = new Patos(0, -59, 60, 60);
		topo.mexe(320, 400, 0.75f);
		assertFalse(topo.getAcabou());
		topo.mexe(320, 400, 0.75f);
		// At y -59, height 60 and a step of 0.75, the bottom edge sits at 0.25 after one tick and
		// at -0.5 after the second, which is what sets acabou.
		assertTrue(topo.getAcabou());
	}

	@Test
	public void patoAbatidoCaiENaoAcabaOJogo() {
		Patos pato = new Patos(0, -100, 60, 60);
		pato.setMorreu(true);
		pato.setEsparro(true);
		pato.mexe(320, 400, 1f);
		// The fall is twice the step, so -100 becomes -98, and acabou stays false above the top.
		assertTrue(pato.getY() > -100);
		assertFalse(pato.getAcabou());
	}

	@Test
	public void colisaoEOPontoDentroDaCaixa() {
		Patos pato = new Patos(62, 200, 60, 60);
		assertTrue(pato.colisao(62, 200));
		assertTrue(pato.colisao(122, 260));
		assertFalse(pato.colisao(61, 230));
		// The box is inclusive on all four sides: x from 62 to 122 and y from 200 to 260.
		assertFalse(pato.colisao(92, 261));
	}
}
