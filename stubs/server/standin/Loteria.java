/*
 * Stand-in for the app maker's lottery service, seller/terminal service and activation service,
 * which cannot be had here. In memory; every answer is computed from what was sent and what it holds.
 *
 * PRIZE RULE (the stand-in's own):
 *  - Draw (concurso) n takes place at 20:00 local time on 2020-01-01 plus (n - 1) days; its id and
 *    number (idConcurso, idReferencia) are both n.
 *  - Its five numbers are the first five distinct values of r.nextInt(80) + 1 for
 *    r = new java.util.Random(n * 7919L), sorted, written "01".."80".
 *  - A ticket plays the draw held at its day (dia). A bet of k numbers (k = 1..5; prize factor
 *    15, 150, 1000, 5000, 10000) wins valor x fatorPremio (to cents, half up) when all its k numbers
 *    are among the draw's five, else 0; pontos = how many of its numbers are among them. Before the
 *    draw has taken place every prize is 0. A ticket's premio is the sum of its bets' prizes.
 *  - A bet whose possible prize (valor x factor) is over premioMaximo (5000.00) is refused.
 *  - codigoVerificador of ticket id = (id x 7919 + 2024) mod 10000, four digits.
 *  - Estimated prize of the next draw = 1000.00 + half of what is already sold for it.
 *
 * ACTIVATION CODES (POST /tarefas/ativacao, plain-text body):
 *    INCICIAL -> terminal 1, sub-domain homologacao;  123456 -> terminal 2, sub-domain apuracao;
 *    654321   -> terminal 3, sub-domain banca;
 *  each with protocol http://, domain servidor.example, port 80, context webservice-apuracao and
 *  lottery service testesuperquina (host testesuperquina.servidor.example). Any other code -> empty body.
 *
 * HELD FROM THE START: seller 1 "Banca Central" (login 21987654321, PIN 1234, point "Ponto Centro",
 * cash sales allowed, commission 10%) with three tickets in context webservice-apuracao, terminal 1:
 *    ticket 1 (code 9943), last draw held: numbers = the draw's first two, R$ 1,00 -> prize 150,00, unpaid;
 *    ticket 2 (code 7862), last draw held: three numbers not drawn, R$ 0,50 -> no prize;
 *    ticket 3 (code 5781), the draw before: the draw's first number, R$ 2,00 -> prize 30,00, already paid.
 *  Each was sold at 10:00 on its draw's day.
 */
package standin;

import standin.StandInServer.Erro;
import standin.StandInServer.Pedido;
import standin.StandInServer.Resposta;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import static standin.StandInServer.digitos;
import static standin.StandInServer.dinheiro;
import static standin.StandInServer.mapa;
import static standin.StandInServer.txt;

final class Loteria {

    static final Set<String> SERVICOS = Set.of("testesuperquina");
    static final Set<String> CONTEXTOS = Set.of("webservice-apuracao");
    static final BigDecimal PREMIO_MAXIMO = new BigDecimal("5000.00");
    private static final int[] FATORES = {15, 150, 1000, 5000, 10000}; // by number of bet numbers - 1
    private static final LocalDate PRIMEIRO = LocalDate.of(2020, 1, 1);
    private static final LocalTime HORA = LocalTime.of(20, 0);
    private static final ZoneId ZONA = ZoneId.systemDefault();
    private static final long HORA_MS = 3600000L;
    private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    private static final Map<String, String[]> ATIVACOES = Map.of(
            "INCICIAL", new String[]{"1", "homologacao"},
            "123456", new String[]{"2", "apuracao"},
            "654321", new String[]{"3", "banca"});

    static final class Cambista { int id; String nome; Boolean vendaCredito; }
    static final class Ponto { String nome; }
    static final class Vendedor { Cambista cambista = new Cambista(); Ponto ponto = new Ponto(); String telefone, senha; BigDecimal comissao; }
    static final class Aposta { int id, fatorPremio, pontos; List<String> numeros; BigDecimal valor, premio; }

    /** Shaped as the app's ResumoVendasDTO. */
    static final class Ticket {
        int id, idTerminal;
        String contexto, codigoVerificador, controleTransacao;
        BigDecimal valor = ZERO, comissao, premio = ZERO;
        Cambista cambista;
        Ponto ponto;
        List<Aposta> apostas = new ArrayList<>();
        long dia, datahora, datahoraPagamento;
    }

    private static final List<Vendedor> vendedores = new ArrayList<>();
    private static final List<Ticket> tickets = new ArrayList<>();
    private static int ultimaAposta;

    static {
        Vendedor v = novoVendedor("Banca Central", "21987654321", "1234", new BigDecimal("0.10"), true, "Ponto Centro");
        int n = ultimoConcurso();
        List<String> sorteio = numeros(n), fora = new ArrayList<>();
        for (int i = 1; fora.size() < 3; i++) if (!sorteio.contains(String.format("%02d", i))) fora.add(String.format("%02d", i));
        semente(v, n, sorteio.subList(0, 2), "1.00");
        semente(v, n, fora, "0.50");
        semente(v, n - 1, numeros(n - 1).subList(0, 1), "2.00").datahoraPagamento = horaDoConcurso(n - 1) + HORA_MS;
    }

    private Loteria() { }

    // ---- draws ----

    static long horaDoConcurso(int n) {
        return PRIMEIRO.plusDays(n - 1).atTime(HORA).atZone(ZONA).toInstant().toEpochMilli();
    }

    static int ultimoConcurso() {
        int n = (int) ChronoUnit.DAYS.between(PRIMEIRO, LocalDate.now(ZONA)) + 1;
        return horaDoConcurso(n) <= System.currentTimeMillis() ? n : n - 1;
    }

    /** The draw held at that instant, or 0 when none is. */
    static int concursoDe(long instante) {
        int n = (int) ChronoUnit.DAYS.between(PRIMEIRO, Instant.ofEpochMilli(instante).atZone(ZONA).toLocalDate()) + 1;
        return n > 0 && horaDoConcurso(n) == instante ? n : 0;
    }

    static List<String> numeros(int n) {
        Random r = new Random(n * 7919L);
        TreeSet<Integer> s = new TreeSet<>();
        while (s.size() < 5) s.add(r.nextInt(80) + 1);
        List<String> l = new ArrayList<>();
        for (int x : s) l.add(String.format("%02d", x));
        return l;
    }

    /** Sets each bet's pontos and premio and the ticket's premio, by the prize rule. */
    static Ticket apurar(Ticket t) {
        int n = concursoDe(t.dia);
        List<String> sorteio = n > 0 && n <= ultimoConcurso() ? numeros(n) : List.of();
        t.premio = ZERO;
        for (Aposta a : t.apostas) {
            a.pontos = (int) a.numeros.stream().filter(sorteio::contains).count();
            a.premio = !sorteio.isEmpty() && a.pontos == a.numeros.size()
                    ? a.valor.multiply(BigDecimal.valueOf(a.fatorPremio)).setScale(2, RoundingMode.HALF_UP) : ZERO;
            t.premio = t.premio.add(a.premio);
        }
        return t;
    }

    // ---- activation ----

    static Resposta ativacao(Pedido p) {
        if (!p.post()) return new Resposta(405);
        String[] a = ATIVACOES.get(p.corpo.trim());
        if (a == null) return new Resposta(200, "application/json; charset=utf-8", new byte[0]);
        return Resposta.json(mapa("terminalId", a[0], "protocoloWS", "http://", "dominioWS", "servidor.example",
                "subDominioWS", a[1], "portaWS", "80", "contextoWS", "webservice-apuracao",
                "servicoAplicacao", "testesuperquina", "urlServicoAplicacao", "testesuperquina"));
    }

    // ---- seller/terminal service: /{contexto}[/rest/...] ----

    static Resposta contexto(Pedido p, String ctx, String[] s) {
        if (s.length == 0) return p.get() ? Resposta.json(mapa("contexto", ctx, "ativo", true)) : new Resposta(405);
        if (s[0].equals("cambista") && s.length == 2 && p.post()) {
            if (s[1].equals("cadastrar")) return cadastrar(p, ctx);
            if (s[1].equals("login")) return login(p, ctx);
        }
        if (s[0].equals("cambista") && s.length == 3 && s[2].equals("logo") && p.get()) return logo(Integer.parseInt(s[1]));
        return new Resposta(404);
    }

    /** LoginDTO {apelido, telefone, senha, comissao} -> the new seller as a LoginReturn. */
    private static Resposta cadastrar(Pedido p, String ctx) {
        JsonObject o = p.json();
        String apelido = txt(o, "apelido"), telefone = digitos(txt(o, "telefone")), senha = txt(o, "senha");
        if (apelido == null || apelido.isBlank() || telefone.length() < 10 || telefone.length() > 11
                || senha == null || !senha.matches("\\d{4}")) return new Resposta(400);
        if (vendedor(telefone) != null) return new Resposta(409);
        BigDecimal comissao = dinheiro(o, "comissao");
        return Resposta.json(loginReturn(p, ctx, novoVendedor(apelido.trim(), telefone, senha,
                comissao == null ? BigDecimal.ZERO : comissao, false, "Ponto " + apelido.trim()), null, null));
    }

    /** Login {login, senha, idTerminal, appVersao, tokenInstanceID} -> LoginReturn, or 401. */
    private static Resposta login(Pedido p, String ctx) {
        JsonObject o = p.json();
        Vendedor v = vendedor(digitos(txt(o, "login")));
        if (v == null || !v.senha.equals(txt(o, "senha"))) return new Resposta(401);
        String token = txt(o, "tokenInstanceID");
        return Resposta.json(loginReturn(p, ctx, v, txt(o, "appVersao"), token != null ? token : txt(o, "token")));
    }

    private static Map<String, Object> loginReturn(Pedido p, String ctx, Vendedor v, String appVersao, String token) {
        return mapa("id", v.cambista.id, "nome", v.cambista.nome, "ponto", v.ponto, "datahora", System.currentTimeMillis(),
                "cambista", v.cambista, "appVersao", appVersao, "tokenInstanceID", token,
                "urlLogoPrint", "http://" + p.host + "/" + ctx + "/rest/cambista/" + v.cambista.id + "/logo",
                "secao", mapa("id", 1, "nome", "Cambistas"), "prazoRecebimentoPremio", "90 dias");
    }

    /**
     * The seller's print logo: a PNG in a light colour taken from the seller's id, with a black bar. Sent as
     * application/octet-stream because the app reads it with URL.getContent(), which on Android
     * gives the stream for any type but under the JDK turns image/* into an image producer.
     */
    private static Resposta logo(int id) {
        if (id < 1 || id > vendedores.size()) return new Resposta(404);
        BufferedImage img = new BufferedImage(240, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.37f) % 1f, 0.3f, 1f));
        g.fillRect(0, 0, 240, 80);
        g.setColor(Color.BLACK);
        g.fillRect(10, 35, 220, 10);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Resposta(200, "application/octet-stream", b.toByteArray());
    }

    private static Vendedor vendedor(String telefone) {
        for (Vendedor v : vendedores) if (v.telefone.equals(telefone)) return v;
        return null;
    }

    private static Vendedor novoVendedor(String nome, String telefone, String senha, BigDecimal comissao, boolean credito, String ponto) {
        Vendedor v = new Vendedor();
        v.cambista.id = vendedores.size() + 1;
        v.cambista.nome = nome;
        v.cambista.vendaCredito = credito;
        v.ponto.nome = ponto;
        v.telefone = telefone;
        v.senha = senha;
        v.comissao = comissao;
        vendedores.add(v);
        return v;
    }

    // ---- lottery service: /webservice-{servico}/rest/... ----

    static Resposta servico(Pedido p, String[] s) {
        switch (s[0]) {
            case "init":
                if (p.get() && s.length == 1) return init();
                break;
            case "concursos":
                if (p.get() && s.length == 2) return concurso(s[1].equals("ultimo") ? ultimoConcurso() : Integer.parseInt(s[1]));
                break;
            case "tickets":
                if (s.length == 1 && p.post()) return salvarTickets(p);
                if (s.length == 1 && p.get()) return consultarTickets(p);
                if (s.length == 2 && p.get()) {
                    Ticket t = ticket(s[1]);
                    return t == null ? new Resposta(404) : Resposta.json(apurar(t));
                }
                if (s.length == 3 && s[2].equals("pagar") && p.get()) return pagar(ticket(s[1]));
                if (s.length == 4 && s[2].equals("cambista") && p.get()) return vendas(p, s[1], Integer.parseInt(s[3]));
                break;
            case "guias":
                if (s.length == 4 && s[2].equals("cambista") && p.get()) return guias(p, s[1], Integer.parseInt(s[3]));
                break;
            default:
        }
        return new Resposta(404);
    }

    /** Init {premioMaximo, dias: the next five draw times, modalidades: [{dezenas, multiplicador}]}. */
    private static Resposta init() {
        List<Long> dias = new ArrayList<>();
        for (int n = ultimoConcurso() + 1; dias.size() < 5; n++) dias.add(horaDoConcurso(n));
        List<Object> modalidades = new ArrayList<>();
        for (int k = 1; k <= FATORES.length; k++) modalidades.add(mapa("dezenas", k, "multiplicador", FATORES[k - 1]));
        return Resposta.json(mapa("premioMaximo", PREMIO_MAXIMO, "dias", dias, "modalidades", modalidades));
    }

    /** ResumoConcurso of a draw already held, or 404. */
    private static Resposta concurso(int n) {
        if (n < 1 || n > ultimoConcurso()) return new Resposta(404);
        BigDecimal feria = ZERO, premio = ZERO, proximo = ZERO;
        int qtd = 0;
        for (Ticket t : tickets) {
            int c = concursoDe(t.dia);
            if (c == n) {
                feria = feria.add(t.valor);
                premio = premio.add(apurar(t).premio);
                qtd += t.apostas.size();
            } else if (c == n + 1) proximo = proximo.add(t.valor);
        }
        BigDecimal estimado = new BigDecimal("1000.00").add(proximo.divide(BigDecimal.valueOf(2), 2, RoundingMode.HALF_UP));
        return Resposta.json(mapa("idConcurso", n, "idReferencia", n, "dataConcurso", horaDoConcurso(n), "numeros", numeros(n),
                "totalFeria", feria, "totalPremio", premio, "qtdApostas", qtd,
                "resultadoOficial", mapa("acumilado", premio.signum() == 0, "valorPremioPago", premio,
                        "valorEstimadoProximoConcurso", estimado)));
    }

    /**
     * TicketDTO {contexto, versaoApp, idTerminal, ponto, cambista {id}, controleDeTransacao,
     * apostas [{numeros, valor, fatorPremio}], dias} -> [RetornoTicket {id, data, dia, codigoVerificador}
     * or {data, dia, erro} for a day whose draw is not open], one per day; each good day keeps one ticket.
     * The same controleDeTransacao sent again gets the tickets it made the first time.
     */
    private static Resposta salvarTickets(Pedido p) {
        JsonObject o = p.json();
        long agora = System.currentTimeMillis();
        String controle = txt(o, "controleDeTransacao");
        List<Object> retorno = new ArrayList<>();
        for (Ticket t : tickets)
            if (controle != null && controle.equals(t.controleTransacao))
                retorno.add(mapa("id", t.id, "data", t.datahora, "dia", t.dia, "codigoVerificador", t.codigoVerificador));
        if (!retorno.isEmpty()) return Resposta.json(retorno);

        int idCambista = o.getAsJsonObject("cambista").get("id").getAsInt();
        if (idCambista < 1 || idCambista > vendedores.size() || !CONTEXTOS.contains(txt(o, "contexto"))) return new Resposta(400);
        List<Aposta> apostas = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("apostas")) {
            JsonObject ao = e.getAsJsonObject();
            TreeSet<Integer> nums = new TreeSet<>();
            for (JsonElement n : ao.getAsJsonArray("numeros")) nums.add(Integer.parseInt(n.getAsString().trim()));
            int k = ao.getAsJsonArray("numeros").size();
            BigDecimal valor = dinheiro(ao, "valor");
            if (k < 1 || k > FATORES.length || nums.size() != k || nums.first() < 1 || nums.last() > 80
                    || valor == null || valor.signum() <= 0) return new Resposta(400);
            String fatorEnviado = txt(ao, ao.has("fatorPremio") ? "fatorPremio" : "fator");
            int fator = fatorEnviado == null ? 0 : Integer.parseInt(fatorEnviado);
            if (fator != 0 && fator != FATORES[k - 1]) return new Resposta(400);
            if (valor.multiply(BigDecimal.valueOf(FATORES[k - 1])).compareTo(PREMIO_MAXIMO) > 0) return new Resposta(400);
            List<String> numeros = new ArrayList<>();
            for (int n : nums) numeros.add(String.format("%02d", n));
            apostas.add(aposta(numeros, valor));
        }
        if (apostas.isEmpty() || o.getAsJsonArray("dias").size() == 0) return new Resposta(400);
        int idTerminal = o.has("idTerminal") ? o.get("idTerminal").getAsInt() : 0;
        for (JsonElement e : o.getAsJsonArray("dias")) {
            long dia = e.getAsLong();
            if (concursoDe(dia) == 0 || dia <= agora) {
                retorno.add(mapa("data", agora, "dia", dia, "erro", new Erro(1, "Não há concurso aberto para esta data.")));
                continue;
            }
            Ticket t = novoTicket(vendedores.get(idCambista - 1), txt(o, "contexto"), idTerminal, controle, apostas, dia, agora);
            retorno.add(mapa("id", t.id, "data", t.datahora, "dia", t.dia, "codigoVerificador", t.codigoVerificador));
        }
        return Resposta.json(retorno);
    }

    /** ?ticket=ID[&ticket=ID...] -> the tickets found; with &codigo=CODE only if the code matches. An empty list when none. */
    private static Resposta consultarTickets(Pedido p) {
        String codigo = p.param("codigo");
        List<Ticket> achados = new ArrayList<>();
        for (String id : p.params.getOrDefault("ticket", List.of())) {
            Ticket t = ticket(id);
            if (t != null && (codigo == null || codigo.trim().equals(t.codigoVerificador))) achados.add(apurar(t));
        }
        return Resposta.json(achados);
    }

    /** Pays a ticket's prize: the ticket with datahoraPagamento set; 409 if it has no prize or was already paid. */
    private static Resposta pagar(Ticket t) {
        if (t == null) return new Resposta(404);
        if (apurar(t).premio.signum() == 0 || t.datahoraPagamento > 0) return new Resposta(409);
        t.datahoraPagamento = System.currentTimeMillis();
        return Resposta.json(t);
    }

    /** The seller's tickets in the context sold in the period (dataInicial..dataFinal, dd/MM/yyyy). */
    private static Resposta vendas(Pedido p, String ctx, int idCambista) {
        long[] per = StandInServer.periodo(p);
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : doVendedor(ctx, idCambista)) if (t.datahora >= per[0] && t.datahora < per[1]) l.add(t);
        return Resposta.json(l);
    }

    /**
     * Payment guide of the seller in the context for the period: [{guias: [one Guia per day with sales
     * or prizes paid]}]. Per day: feria = sales, comissao = commission on them, deu = prizes paid
     * that day (listed in premios), foi = feria - comissao - deu, devia = what was owed before the day
     * (everything before the period included), deve = devia + foi.
     */
    private static Resposta guias(Pedido p, String ctx, int idCambista) {
        long[] per = StandInServer.periodo(p);
        List<Ticket> meus = doVendedor(ctx, idCambista);
        BigDecimal devia = ZERO;
        for (Ticket t : meus) {
            if (t.datahora < per[0]) devia = devia.add(t.valor).subtract(t.comissao);
            if (t.datahoraPagamento > 0 && t.datahoraPagamento < per[0]) devia = devia.subtract(t.premio);
        }
        List<Object> guias = new ArrayList<>();
        for (LocalDate d = Instant.ofEpochMilli(per[0]).atZone(ZONA).toLocalDate(); ; d = d.plusDays(1)) {
            long a = d.atStartOfDay(ZONA).toInstant().toEpochMilli(), b = d.plusDays(1).atStartOfDay(ZONA).toInstant().toEpochMilli();
            if (a >= per[1]) break;
            BigDecimal feria = ZERO, comissao = ZERO, deu = ZERO;
            int qtd = 0;
            List<Object> premios = new ArrayList<>();
            for (Ticket t : meus) {
                if (t.datahora >= a && t.datahora < b) {
                    qtd++;
                    feria = feria.add(t.valor);
                    comissao = comissao.add(t.comissao);
                }
                if (t.datahoraPagamento >= a && t.datahoraPagamento < b) {
                    deu = deu.add(t.premio);
                    premios.add(mapa("idConcurso", concursoDe(t.dia), "idTicket", t.id, "valor", t.premio));
                }
            }
            if (qtd == 0 && premios.isEmpty()) continue;
            BigDecimal foi = feria.subtract(comissao).subtract(deu), deve = devia.add(foi);
            // data: the day's start in Brasilia time, the zone the app shows dates in
            guias.add(mapa("data", d.atStartOfDay(ZoneId.of("America/Sao_Paulo")).toInstant().toEpochMilli(), "qtdTickets", qtd, "foi", foi, "feria", feria, "devia", devia, "deu", deu,
                    "deve", deve, "comissao", comissao, "premios", premios));
            devia = deve;
        }
        return Resposta.json(List.of(mapa("guias", guias)));
    }

    private static List<Ticket> doVendedor(String ctx, int idCambista) {
        List<Ticket> l = new ArrayList<>();
        for (Ticket t : tickets) if (t.cambista.id == idCambista && ctx.equals(t.contexto)) l.add(apurar(t));
        l.sort(Comparator.comparingLong(t -> t.datahora));
        return l;
    }

    private static Ticket ticket(String id) {
        int i = Integer.parseInt(id.trim());
        return i >= 1 && i <= tickets.size() ? tickets.get(i - 1) : null;
    }

    private static Aposta aposta(List<String> numeros, BigDecimal valor) {
        Aposta a = new Aposta();
        a.numeros = new ArrayList<>(numeros);
        a.valor = valor.setScale(2, RoundingMode.HALF_UP);
        a.fatorPremio = FATORES[numeros.size() - 1];
        return a;
    }

    private static Ticket novoTicket(Vendedor v, String ctx, int terminal, String controle, List<Aposta> apostas, long dia, long agora) {
        Ticket t = new Ticket();
        t.id = tickets.size() + 1;
        t.codigoVerificador = String.format("%04d", (t.id * 7919 + 2024) % 10000);
        t.contexto = ctx;
        t.idTerminal = terminal;
        t.controleTransacao = controle;
        t.cambista = v.cambista;
        t.ponto = v.ponto;
        t.dia = dia;
        t.datahora = agora;
        for (Aposta m : apostas) {
            Aposta a = aposta(m.numeros, m.valor);
            a.id = ++ultimaAposta;
            t.apostas.add(a);
            t.valor = t.valor.add(a.valor);
        }
        t.comissao = t.valor.multiply(v.comissao).setScale(2, RoundingMode.HALF_UP);
        tickets.add(t);
        return apurar(t);
    }

    private static Ticket semente(Vendedor v, int n, List<String> numeros, String valor) {
        long dia = horaDoConcurso(n);
        return novoTicket(v, "webservice-apuracao", 1, "SEMENTE-" + (tickets.size() + 1), List.of(aposta(numeros, new BigDecimal(valor))), dia, dia - 10 * HORA_MS);
    }
}
