/*
 * Holds a ranking entry's position, name, date and points, all set once by the constructor; the
 * date is stored but has no getter.
 */
package br.elrolix.com.jogodopato;

/** One row of the online ranking. */
public class Player {
	private int posicao;
	private String nome;
	private String data;
	private int pontos;

	public Player(int posicao, String nome, String data, int pontos) {
		this.posicao = posicao;
		this.nome = nome;
		this.data = data;
		this.pontos = pontos;
	}

	public int getPosicao() {
		return posicao;
	}

	public String getNome() {
		return nome;
	}

	public int getPontos() {
		return pontos;
	}
}
