/*
 * Stand-in for the app maker's wallet payment service (Conta Virtual / Pay-Wallet), which cannot be
 * had here. In memory; every answer is computed from what was sent and what it holds (accounts,
 * movements, saved contacts and cards). Reached as /webservice-jaltero/rest/... or /webservice/rest/...
 * (a doubled "/" is the same path).
 *
 * (This file computes no prizes: the prize rule is at the top of Loteria.java.)
 *
 * Rules, by what is sent:
 *  - A movement "C" adds its valor to the account's balance, "D" subtracts it; a debit larger than
 *    the balance is refused. A transfer is a "D" on the sender and a "C" on the recipient.
 *  - A card payment is approved when the number passes the Luhn check (13..19 digits), the expiry
 *    (MM/YYYY or MMYYYY, also MMYY) is a valid month not yet past, the CVV (when sent) has 3 or 4
 *    digits and the valor is above zero; the approved valor is credited ("C") to the account, and
 *    the card is saved for it when an identificacao is sent.
 *  - A withdrawal to a bank needs a listed bank, a CPF with valid check digits, agency and account
 *    of 3+ digits and the balance; it debits ("D") the account.
 *  - ErroDTO.codigo: 1 account already exists (the account is still returned), 2 wrong PIN / login
 *    taken with another PIN, 3 not a member, 4 balance not enough, 5 request not valid.
 *
 * HELD FROM THE START: account 1 "Banca Central" (login 21987654321, PIN 1234, credited 100,00 two
 * days before the start) and account 2 "Maria Souza" (login 21912345678, PIN 4321, credited 20,00
 * one day before the start).
 */
package standin;

import standin.StandInServer.Erro;
import standin.StandInServer.Pedido;
import standin.StandInServer.Resposta;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.GSON;
import static standin.StandInServer.digitos;
import static standin.StandInServer.dinheiro;
import static standin.StandInServer.lng;
import static standin.StandInServer.mapa;
import static standin.StandInServer.reais;
import static standin.StandInServer.txt;

final class Carteira {

    static final class Conta { long id; String nome, apelido, login, senha; BigDecimal saldo = BigDecimal.ZERO.setScale(2); }

    /** Shaped as the apps' PagarPayWallet / ExtratoDTO; saldoInicial and saldo are the balance before and after. */
    static final class Movimento {
        long id, idCadastro, dataHora;
        int idApp, idOrigemCredito, idEticket;
        String tipoMovimentacao;
        BigDecimal valor, saldoInicial, saldo;
    }

    /** Shaped as ContatoDTO. */
    static final class Contato { int id; long idCadastro, dataCadastro; String loginDestinatario, nomeDestinatario; }

    /** Shaped as CartaoCredito (no CVV kept). */
    static final class Cartao { int id; long idCadastro; String nome, numero, validade, identificacao; }

    private static final int ORIGEM_CARTAO = 2, ORIGEM_TRANSFERENCIA = 3, ORIGEM_RESGATE = 4;
    private static final long DIA_MS = 86400000L;
    private static final Object[][] BANCOS = {{1, "Banco do Brasil"}, {33, "Santander"}, {104, "Caixa Econômica Federal"},
            {237, "Bradesco"}, {260, "Nu Pagamentos"}, {341, "Itaú Unibanco"}};
    private static final int[] VALORES_PIX = {10, 20, 50};

    private static final List<Conta> contas = new ArrayList<>();
    private static final List<Movimento> movimentos = new ArrayList<>();
    private static final List<Contato> contatos = new ArrayList<>();
    private static final List<Cartao> cartoes = new ArrayList<>();

    static {
        long agora = System.currentTimeMillis();
        movimentar(novaConta("Banca Central", "Banca", "21987654321", "1234"), "C", new BigDecimal("100.00"), 1, 1, 0, agora - 2 * DIA_MS);
        movimentar(novaConta("Maria Souza", "Maria", "21912345678", "4321"), "C", new BigDecimal("20.00"), 1, 1, 0, agora - DIA_MS);
    }

    private Carteira() { }

    static Resposta atender(Pedido p, String[] s) {
        switch (String.join("/", s)) {
            case "cadastro/salvar": return p.post() ? salvarCadastro(p.json()) : new Resposta(405);
            case "cadastro/buscar": return p.post() ? buscar(p.json()) : new Resposta(405);
            case "movimentacaoConta/salvar": return p.post() ? salvarMovimento(p.json()) : new Resposta(405);
            case "movimentacaoConta/transferencia": return p.post() ? transferencia(p.json()) : new Resposta(405);
            case "movimentacaoConta/extrato": return p.get() ? extrato(p) : new Resposta(405);
            case "cadastrocontato/listar": return p.get() ? listarContatos(p) : new Resposta(405);
            case "cadastrocontato/salvar": return p.post() ? salvarContato(p.json()) : new Resposta(405);
            case "cartaocredito/listar": return p.get() ? listarCartoes(p) : new Resposta(405);
            case "cartaocredito/remover": return p.get() ? removerCartao(p) : new Resposta(405);
            case "pagamento/pagar": return p.post() ? pagar(p.json()) : new Resposta(405);
            case "bancosbrasil/lista": return p.get() ? bancos() : new Resposta(405);
            case "transferenciabancaria/resgate": return p.post() ? resgate(p.json()) : new Resposta(405);
            case "pix/listar": return p.get() ? pix(p) : new Resposta(405);
            default: return new Resposta(404);
        }
    }

    // ---- accounts ----

    /** CadastroPayWalletDTO {nome, apelido, login, senha} -> the account {id, ..., saldo}, with erro when refused. */
    private static Resposta salvarCadastro(JsonObject o) {
        String login = digitos(txt(o, "login")), senha = txt(o, "senha"), nome = txt(o, "nome");
        if (login.length() < 10 || senha == null || !senha.matches("\\d{4}") || nome == null || nome.isBlank())
            return Resposta.json(mapa("login", login, "erro", new Erro(5, "Dados de cadastro inválidos.")));
        Conta c = porLogin(login);
        if (c == null) return Resposta.json(conta(novaConta(nome.trim(), txt(o, "apelido"), login, senha), null));
        if (c.senha.equals(senha)) return Resposta.json(conta(c, new Erro(1, "Cadastro já existente.")));
        return Resposta.json(mapa("login", login, "erro", new Erro(2, "Login já cadastrado com outra senha.")));
    }

    /** LoginPayWalletDTO {login, senha} -> the account with its saldo, or {erro} (2 wrong PIN, 3 not a member). */
    private static Resposta buscar(JsonObject o) {
        String login = digitos(txt(o, "login"));
        Conta c = porLogin(login);
        if (c == null) return Resposta.json(mapa("login", login, "erro", new Erro(3, "Telefone não cadastrado na Conta Virtual.")));
        if (!c.senha.equals(txt(o, "senha"))) return Resposta.json(mapa("login", login, "erro", new Erro(2, "Senha inválida.")));
        return Resposta.json(conta(c, null));
    }

    private static Map<String, Object> conta(Conta c, Erro erro) {
        return mapa("id", c.id, "nome", c.nome, "apelido", c.apelido, "login", c.login, "senha", c.senha, "saldo", c.saldo, "erro", erro);
    }

    private static Conta novaConta(String nome, String apelido, String login, String senha) {
        Conta c = new Conta();
        c.id = contas.size() + 1;
        c.nome = nome;
        c.apelido = apelido;
        c.login = login;
        c.senha = senha;
        contas.add(c);
        return c;
    }

    private static Conta conta(long id) {
        return id >= 1 && id <= contas.size() ? contas.get((int) id - 1) : null;
    }

    private static Conta porLogin(String login) {
        for (Conta c : contas) if (c.login.equals(login)) return c;
        return null;
    }

    // ---- movements ----

    /** The movement made, or null when a debit is more than the balance. */
    private static Movimento movimentar(Conta c, String tipo, BigDecimal valor, int idApp, int origem, int idEticket, long quando) {
        if ("D".equals(tipo) && c.saldo.compareTo(valor) < 0) return null;
        Movimento m = new Movimento();
        m.id = movimentos.size() + 1;
        m.idCadastro = c.id;
        m.idApp = idApp;
        m.tipoMovimentacao = tipo;
        m.dataHora = quando;
        m.valor = valor;
        m.idOrigemCredito = origem;
        m.idEticket = idEticket;
        m.saldoInicial = c.saldo;
        c.saldo = "C".equals(tipo) ? c.saldo.add(valor) : c.saldo.subtract(valor);
        m.saldo = c.saldo;
        movimentos.add(m);
        return m;
    }

    /** PagarPayWallet {idCadastro, idApp, tipoMovimentacao C|D, valor, idOrigemCredito, idEticket} -> the movement; 409 when the balance is not enough. */
    private static Resposta salvarMovimento(JsonObject o) {
        Conta c = conta(lng(o, "idCadastro"));
        String tipo = txt(o, "tipoMovimentacao");
        BigDecimal valor = dinheiro(o, "valor");
        if (c == null) return new Resposta(404);
        if (!("C".equals(tipo) || "D".equals(tipo)) || valor == null || valor.signum() <= 0) return new Resposta(400);
        Movimento m = movimentar(c, tipo, valor, (int) lng(o, "idApp"), (int) lng(o, "idOrigemCredito"), (int) lng(o, "idEticket"), System.currentTimeMillis());
        return m == null ? new Resposta(409) : Resposta.json(m);
    }

    /** TransferenciaDTO {idCadastro, idApp, valor, loginDestinatario, nomeDestinatario} -> the same with id and dataMovimentacao, or with erro. */
    private static Resposta transferencia(JsonObject o) {
        Conta de = conta(lng(o, "idCadastro"));
        String login = digitos(txt(o, "loginDestinatario")), nome = txt(o, "nomeDestinatario");
        Conta para = porLogin(login);
        BigDecimal valor = dinheiro(o, "valor");
        int idApp = (int) lng(o, "idApp");
        Movimento m = null;
        Erro erro = null;
        if (para == null) erro = new Erro(3, "O destinatário não é membro da Conta Virtual.");
        else if (de == null || de == para || valor == null || valor.signum() <= 0) erro = new Erro(5, "Transferência inválida.");
        else if ((m = movimentar(de, "D", valor, idApp, ORIGEM_TRANSFERENCIA, 0, System.currentTimeMillis())) == null)
            erro = new Erro(4, "Saldo insuficiente: R$ " + reais(de.saldo) + ".");
        else {
            movimentar(para, "C", valor, idApp, ORIGEM_TRANSFERENCIA, 0, m.dataHora);
            if (nome != null && !nome.isBlank()) guardarContato(de.id, login, nome.trim());
        }
        return Resposta.json(mapa("id", m == null ? null : (int) m.id, "idCadastro", lng(o, "idCadastro"),
                "dataMovimentacao", m == null ? null : m.dataHora, "idApp", idApp, "valor", valor,
                "loginDestinatario", login, "nomeDestinatario", nome, "erro", erro));
    }

    /** ?idCadastro&dataInicial&dataFinal (dd/MM/yyyy) -> the account's movements in the period, oldest first. */
    private static Resposta extrato(Pedido p) {
        Conta c = conta(Long.parseLong(p.param("idCadastro").trim()));
        if (c == null) return new Resposta(404);
        long[] per = StandInServer.periodo(p);
        List<Movimento> l = new ArrayList<>();
        for (Movimento m : movimentos) if (m.idCadastro == c.id && m.dataHora >= per[0] && m.dataHora < per[1]) l.add(m);
        l.sort(Comparator.comparingLong((Movimento m) -> m.dataHora).thenComparingLong(m -> m.id));
        return Resposta.json(l);
    }

    // ---- saved contacts ----

    private static Resposta listarContatos(Pedido p) {
        long id = Long.parseLong(p.param("idCadastro").trim());
        List<Contato> l = new ArrayList<>();
        for (Contato c : contatos) if (c.idCadastro == id) l.add(c);
        return Resposta.json(l);
    }

    /** ContatoDTO {idCadastro, loginDestinatario, nomeDestinatario} -> the saved contact (a known phone gets the new name). */
    private static Resposta salvarContato(JsonObject o) {
        Conta c = conta(lng(o, "idCadastro"));
        String login = digitos(txt(o, "loginDestinatario")), nome = txt(o, "nomeDestinatario");
        if (c == null) return new Resposta(404);
        if (login.length() < 8 || nome == null || nome.isBlank()) return new Resposta(400);
        return Resposta.json(guardarContato(c.id, login, nome.trim()));
    }

    private static Contato guardarContato(long idCadastro, String login, String nome) {
        for (Contato c : contatos) {
            if (c.idCadastro == idCadastro && c.loginDestinatario.equals(login)) {
                c.nomeDestinatario = nome;
                return c;
            }
        }
        Contato c = new Contato();
        c.id = contatos.size() + 1;
        c.idCadastro = idCadastro;
        c.loginDestinatario = login;
        c.nomeDestinatario = nome;
        c.dataCadastro = System.currentTimeMillis();
        contatos.add(c);
        return c;
    }

    // ---- cards ----

    private static Resposta listarCartoes(Pedido p) {
        long id = Long.parseLong(p.param("idCadastro").trim());
        List<Cartao> l = new ArrayList<>();
        for (Cartao c : cartoes) if (c.idCadastro == id) l.add(c);
        return Resposta.json(l);
    }

    /** ?cartao=NUMBER (or its last digits) -> the removed card, or {erro} (always 200: the app reads the body either way). */
    private static Resposta removerCartao(Pedido p) {
        String numero = digitos(p.param("cartao"));
        for (Cartao c : cartoes) {
            if (!numero.isEmpty() && c.numero.endsWith(numero)) {
                cartoes.remove(c);
                return Resposta.json(c);
            }
        }
        return Resposta.json(mapa("numero", numero, "erro", new Erro(5, "Cartão não encontrado.")));
    }

    /** CartaoCreditoDTO {nome, numero, validade, cvv, valor, idCadastro, idApp, identificacao} -> {status 1 approved | 2 refused, descricao, numero (masked), ...}. */
    private static Resposta pagar(JsonObject o) {
        Conta c = conta(lng(o, "idCadastro"));
        String numero = digitos(txt(o, "numero")), cvv = txt(o, "cvv"), identificacao = txt(o, "identificacao");
        BigDecimal valor = dinheiro(o, "valor");
        String recusa = c == null ? "Conta Virtual não encontrada."
                : valor == null || valor.signum() <= 0 ? "Valor inválido."
                : !luhn(numero) ? "Cartão recusado: número inválido."
                : !validadeBoa(digitos(txt(o, "validade"))) ? "Cartão recusado: vencido ou validade inválida."
                : cvv != null && !cvv.matches("\\d{3,4}") ? "Cartão recusado: código de segurança inválido." : null;
        Movimento m = null;
        if (recusa == null) {
            m = movimentar(c, "C", valor, (int) lng(o, "idApp"), ORIGEM_CARTAO, 0, System.currentTimeMillis());
            boolean salvo = false;
            for (Cartao k : cartoes) salvo |= k.idCadastro == c.id && k.numero.equals(numero);
            if (identificacao != null && !identificacao.isBlank() && !salvo) {
                Cartao k = new Cartao();
                k.id = cartoes.isEmpty() ? 1 : cartoes.get(cartoes.size() - 1).id + 1;
                k.idCadastro = c.id;
                k.nome = txt(o, "nome");
                k.numero = numero;
                k.validade = txt(o, "validade");
                k.identificacao = identificacao.trim();
                cartoes.add(k);
            }
        }
        String mascara = numero.length() > 4 ? "*".repeat(numero.length() - 4) + numero.substring(numero.length() - 4) : numero;
        return Resposta.json(mapa("id", m == null ? null : m.id, "status", recusa == null ? 1 : 2,
                "descricao", recusa == null ? "Pagamento aprovado." : recusa, "numero", mascara, "nome", txt(o, "nome"),
                "valor", valor, "idCadastro", lng(o, "idCadastro"), "identificacao", identificacao));
    }

    static boolean luhn(String n) {
        if (n.length() < 13 || n.length() > 19) return false;
        int soma = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            soma += d;
        }
        return soma % 10 == 0;
    }

    /** MMYYYY or MMYY, a real month not before this one. */
    private static boolean validadeBoa(String v) {
        if (v.length() != 4 && v.length() != 6) return false;
        int mes = Integer.parseInt(v.substring(0, 2)), ano = Integer.parseInt(v.substring(2));
        if (v.length() == 4) ano += 2000;
        return mes >= 1 && mes <= 12 && !YearMonth.of(ano, mes).isBefore(YearMonth.now());
    }

    // ---- banks and withdrawal ----

    private static Resposta bancos() {
        List<Object> l = new ArrayList<>();
        for (Object[] b : BANCOS) l.add(mapa("id", b[0], "nome", b[1]));
        return Resposta.json(l);
    }

    /**
     * Deposito {nome, idBanco, agencia, conta, tipoConta, cpf, valor, idCadastro, idApp, identificacao}.
     * Done: the Deposito registered, with the id of its debit. Refused: the Deposito sent, with erro added.
     */
    private static Resposta resgate(JsonObject o) {
        Conta c = conta(lng(o, "idCadastro"));
        BigDecimal valor = dinheiro(o, "valor");
        String idBanco = digitos(txt(o, "idBanco")), banco = null;
        for (Object[] b : BANCOS) if (!idBanco.isEmpty() && b[0].equals(Integer.parseInt(idBanco))) banco = (String) b[1];
        String agencia = digitos(txt(o, "agencia")), numeroConta = digitos(txt(o, "conta"));
        Erro erro = c == null ? new Erro(3, "Conta Virtual não encontrada.")
                : valor == null || valor.signum() <= 0 ? new Erro(5, "Valor inválido.")
                : banco == null ? new Erro(5, "Banco não encontrado.")
                : !cpfValido(digitos(txt(o, "cpf"))) ? new Erro(5, "CPF inválido.")
                : agencia.length() < 3 || numeroConta.length() < 3 ? new Erro(5, "Agência ou conta inválida.") : null;
        Movimento m = null;
        if (erro == null && (m = movimentar(c, "D", valor, (int) lng(o, "idApp"), ORIGEM_RESGATE, 0, System.currentTimeMillis())) == null)
            erro = new Erro(4, "Saldo insuficiente: R$ " + reais(c.saldo) + ".");
        if (erro != null) {
            o.add("erro", GSON.toJsonTree(erro));
            return Resposta.json(o);
        }
        o.addProperty("id", m.id);
        return Resposta.json(o);
    }

    static boolean cpfValido(String cpf) {
        if (cpf.length() != 11 || cpf.chars().distinct().count() == 1) return false;
        for (int n = 9; n <= 10; n++) {
            int soma = 0;
            for (int i = 0; i < n; i++) soma += (cpf.charAt(i) - '0') * (n + 1 - i);
            if ((soma * 10 % 11) % 10 != cpf.charAt(n) - '0') return false;
        }
        return true;
    }

    // ---- Pix ----

    /** ?idCadastro -> [Pix {link: a Pix copy-and-paste code (BR Code) paying that amount to the account's phone key, descricao}]. */
    private static Resposta pix(Pedido p) {
        Conta c = conta(Long.parseLong(p.param("idCadastro").trim()));
        if (c == null) return new Resposta(404);
        String nome = Normalizer.normalize(c.nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase();
        List<Object> l = new ArrayList<>();
        for (int v : VALORES_PIX) {
            String valor = v + ".00";
            String s = tlv("00", "01") + tlv("26", tlv("00", "br.gov.bcb.pix") + tlv("01", "+55" + c.login))
                    + tlv("52", "0000") + tlv("53", "986") + tlv("54", valor) + tlv("58", "BR")
                    + tlv("59", nome.substring(0, Math.min(25, nome.length()))) + tlv("60", "RIO DE JANEIRO")
                    + tlv("62", tlv("05", "CV" + c.id + "V" + v)) + "6304";
            l.add(mapa("link", s + String.format("%04X", crc16(s)),
                    "descricao", "Pix de R$ " + reais(new BigDecimal(valor)) + " para " + c.nome + " (chave +55" + c.login + ")"));
        }
        return Resposta.json(l);
    }

    private static String tlv(String id, String valor) {
        return id + String.format("%02d", valor.length()) + valor;
    }

    /** CRC16/CCITT-FALSE, as the BR Code's field 63 uses. */
    private static int crc16(String s) {
        int crc = 0xFFFF;
        for (char ch : s.toCharArray()) {
            crc ^= ch << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        return crc;
    }
}
