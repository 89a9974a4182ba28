/*
 * Collects shared constant values in one place. These are a log tag, string keys (most with a
 * PREF_ prefix), keys for print options, a web address and a local path for crest images, and
 * integer codes for payment kinds. The class has no behaviour. Code that uses a key depends only
 * on its text, so two constants must never share the same value.
 */
package br.com.altemex.superquina.Util;

public class Constants {

    /**
     * Tag passed to android.util.Log, as the download task below does for every message it logs.
     */
    public static final String LOG_TAG = "SuperQuina";

    public static final String PREF_URL_SERVICO_APLICACAO = "urlServicoAplicacao";
    public static final String PREF_SERVICO_APLICACAO = "servicoAplicacao";

    /**
     * Keys for the separate parts of a web service address, kept apart from the key for the full
     * URL on the last line of this group.
     */
    public static final String PREF_PROTOCOLO_WEBSERVICE = "protocoloWS";
    public static final String PREF_SUB_DOMINIO_WEBSERVICE = "subDominioWS";
    public static final String PREF_CONTEXTO_WEBSERVICE = "contextoWS";
    public static final String PREF_DOMINIO_WEBSERVICE = "dominioWS";
    public static final String PREF_PORTA_WEBSERVICE = "portaWS";
    public static final String PREF_URL_WEBSERVICE = "urlWS";

    public static final String PREF_DEVICE_NAME = "device_name";
    public static final String PREF_DEVICE_ADDRESS = "device_address";

    public static final String PREF_CARRINHO_SALVO = "carrinhoSalvo";

    public static final String PREF_PRAZORECEBIMENTOPREMIO = "prazoRecebimentoPremio";
    public static final String PREF_PERMISSAO_BAIXA_PREMIO_OUTRO_PONTO = "permissaoBaixaPremioOutroPonto";

    public static final String PREF_PRINTER = "imprimir";
    public static final String PREF_TAMANHO_PAPEL = "tamanhoPapel";
    public static final String PREF_PRINT_GUIA_PGTO = "printGuiaPgto";
    public static final String PREF_SHARE_PRINTED = "shareImpresso";

    public static final String PREF_VIEW_SALDO = "viewSaldo";
    public static final String PREF_LASTLOCATION = "lastLocation";

    public static final String PREF_CADASTRO_PAYWALLET = "cadastroPayWallet";
    public static final String PREF_DADOS_LOGIN = "dadosLogin";
    public static final String PREF_TERMINAL_ID = "terminalId";
    /**
     * Key texts mix styles (TOKEN_ID beside terminalId). Changing a key's text would stop lookups
     * from finding anything saved earlier under the old text.
     */
    public static final String PREF_TOKEN_ID = "TOKEN_ID";
    public static final String PREF_ATIVADO = "ativado";
    public static final String PREF_VERSAOTAREFA = "VERSAOTAREFA";
    public static final String PREF_VERSAOAPP = "VERSAOAPP";
    public static final String PREF_LEMBAR_LOGIN = "lembrarLogin";
    public static final String PREF_LEMBAR_SENHA = "lembrarSenha";
    public static final String PREF_TIPOAPP = "tipoApp";
    public static final String PREF_TESTADOR = "testador";
    public static final String PREF_MENSAGENS = "mensagens";
    public static final String PREF_ULTIMO_JOGO = "ultimoJogo";
    public static final String PREF_APP_SUGERIDOS = "appSugeridos";
    public static final String PREF_APP_ANDROIDIDUNIQUE = "androidIdUnique";
    public static final String PREF_CHAVE_FIREBASE_MESSAGING = "chaveFirebaseMessaging";

    /**
     * These three print keys have no PREF_ prefix, but they are plain strings like the rest.
     */
    public static final String TITULO_IMPRESSAO = "tituloImpressao";
    public static final String CODIGO_BARRAS_PRINT = "imprimirCodigoBarras";
    public static final String LOGO_PRINT = "imprimirLogo";

    public static final String URL_ESCUDOS_WEB = "http://app.placar-host.example/escudos/";
    /**
     * Ends with a slash so a file name can be appended directly. The download task splits its
     * target path at the last slash to create the folders.
     */
    public static final String PATH_ESCUDOS_LOCAL = "/Android/data/br.com.flashinformatica.futbolo/escudos/";

    /**
     * Payment kind codes run from 1 to 6 with no duplicates, so a single int identifies exactly
     * one kind.
     */
    public static final int DINHEIRO = 1;
    public static final int PRE_TICKET = 2;
    public static final int PAY_WALLET = 3;
    public static final int CARTAO_DE_CREDITO = 4;
    public static final int CARTAO_DE_DEBITO = 5;
    public static final int PIX = 6;

}
