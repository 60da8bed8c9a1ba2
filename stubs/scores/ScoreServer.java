// Stand-in for the online ranking's score server, run in-process by the tests and the start class
// on 127.0.0.1 at a free port. It takes the app's form POST (API_KEY, ID, NOME, RECORDE): ID 0 with
// a RECORDE above 0 registers a new player and answers the new ID alone; otherwise a known ID's
// NOME, RECORDE and date are stored, and the answer is {"top":[...]}, best first, ten at most.
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	private final HttpServer server;
	private final List<JSONObject> jogadores = new ArrayList<JSONObject>();

	public ScoreServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ranking.php", this::responder);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ranking.php";
	}

	public void parar() {
		server.stop(0);
	}

	private synchronized void responder(HttpExchange troca) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String par : corpo.split("&")) {
			String[] kv = par.split("=", 2);
			if (kv.length == 2)
				form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		int id = Integer.parseInt(form.getOrDefault("ID", "0"));
		int recorde = Integer.parseInt(form.getOrDefault("RECORDE", "0"));
		String resposta;
		try {
			if (id == 0 && recorde > 0) {
				jogadores.add(new JSONObject());
				id = jogadores.size();
				guardar(jogadores.get(id - 1), form.get("NOME"), recorde);
				resposta = String.valueOf(id);
			} else {
				if (id > 0 && id <= jogadores.size())
					guardar(jogadores.get(id - 1), form.get("NOME"), recorde);
				List<JSONObject> top = new ArrayList<JSONObject>(jogadores);
				top.sort((a, b) -> b.optInt("recorde") - a.optInt("recorde"));
				resposta = new JSONObject().put("top",
						new JSONArray(top.subList(0, Math.min(10, top.size())))).toString();
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
		troca.sendResponseHeaders(200, bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	private void guardar(JSONObject jogador, String nome, int recorde) throws Exception {
		jogador.put("nome", nome).put("recorde", recorde)
				.put("data_atual", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}
}
