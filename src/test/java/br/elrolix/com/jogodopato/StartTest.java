/*
 * Verifies first-run state: the local SQLite table seeded with one default row, the static
 * typefaces loaded, the action bar hidden and both start buttons present. The second test stores a
 * different version, recreates the activity and expects the seeded row back.
 */
package br.elrolix.com.jogodopato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starts the app in its host (see README) and checks the start screen. */
public class StartTest extends Aparelho {

	/**
	 * Shared with the other tests; returns one "ID,RECORDE,NOME,VERSAO,SOM;" per row, or an empty
	 * string when the table has no rows.
	 */
	static String linha() {
		Cursor c = MainActivity.banco.rawQuery("SELECT ID, RECORDE, NOME, VERSAO, SOM FROM RECORDES_PATO", null);
		String linha = "";
		while (c.moveToNext())
			linha += c.getInt(0) + "," + c.getInt(1) + "," + c.getString(2) + "," + c.getInt(3) + "," + c.getInt(4) + ";";
		c.close();
		return linha;
	}

	@Test
	public void abreATelaInicialComOBancoSemeado() {
		assertEquals("0,0,Patolino,1,1;", linha());
		assertNotNull(MainActivity.typeAlpha);
		assertNotNull(MainActivity.typeNum);
		assertFalse(activity.getSupportActionBar().isShowing());
		assertNotNull(activity.findViewById(R.id.btJogar));
		assertNotNull(activity.findViewById(R.id.btRanking));
	}

	@Test
	public void outraVersaoGravadaRecriaATabela() {
		MainActivity.banco.execSQL("UPDATE RECORDES_PATO SET VERSAO = 2, RECORDE = 90");
		controle.pause().stop().destroy();
		controle = Robolectric.buildActivity(MainActivity.class).setup();
		// The version mismatch resets the whole row, so the record of 90 is gone as well.
		assertEquals("0,0,Patolino,1,1;", linha());
	}
}
