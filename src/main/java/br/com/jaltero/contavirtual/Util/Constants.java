/*
 * Gathers shared values into static final fields so other classes refer to one definition: a log
 * tag, a set of key strings, two image locations and six numeric codes. The class has no state or
 * methods. Static final String and int fields set from literals are compile-time constants, so
 * their values are copied into each class that uses them, and changing one takes effect only once
 * those callers are recompiled.
 */
package br.com.jaltero.contavirtual.Util;

public class Constants {

    /**
     * ImageUtils passes this tag to Log.i, so all of its log lines can be filtered under this one
     * value.
     */
    public static final String LOG_TAG = "contavirtual";


    public static final String PREF_DOMINIO_WEBSERVICE = "dominioWS";
    public static final String PREF_SUB_DOMINIO_WEBSERVICE = "subDominioWS";

    public static final String PREF_URL_WEBSERVICE = "urlWS";
    public static final String PREF_PORTA_WEBSERVICE = "portaWS";
    public static final String PREF_CONTEXTO_WEBSERVICE = "contextoWS";
    public static final String PREF_DADOS_LOGIN = "dadosLogin";
    public static final String PREF_APP_ANDROIDIDUNIQUE = "androidIdUnique";
    public static final String PREF_VIEW_SALDO = "viewSaldo";
    public static final String PREF_APP_SUGERIDOS = "appSugeridos";
    public static final String PREF_TESTADOR = "testador";

    public static final String PREF_ATIVADO = "ativado";

    public static final String PREF_PRAZORECEBIMENTOPREMIO = "prazoRecebimentoPremio";
    public static final String PREF_LASTLOCATION = "lastLocation";
    public static final String PREF_LEMBAR_LOGIN = "lembrarLogin";
    public static final String PREF_LEMBAR_SENHA = "lembrarSenha";


    public static final String PREF_MENSAGENS = "mensagens";

    /**
     * Unlike most values here, these two are upper case, and string comparison is case-sensitive,
     * so any lookup must use exactly this spelling.
     */
    public static final String PREF_VERSAOTAREFA = "VERSAOTAREFA";
    public static final String PREF_VERSAOAPP = "VERSAOAPP";

    public static final String PREF_CHAVE_FIREBASE_MESSAGING = "chaveFirebaseMessaging";

    public static final String PREF_CARRINHO_SALVO = "carrinhoSalvo";

    public static final String PREF_PROTOCOLO_WEBSERVICE = "protocoloWS";

    public static final String PREF_CADASTRO_PAYWALLET = "cadastroPayWallet";
    public static final String PREF_PERMISSAO_BAIXA_PREMIO_OUTRO_PONTO = "permissaoBaixaPremioOutroPonto";
    public static final String PREF_TIPOAPP = "tipoApp";
    public static final String PREF_URL_SERVICO_APLICACAO = "urlServicoAplicacao";
    public static final String PREF_SHARE_PRINTED = "shareImpresso";
    public static final String PREF_SERVICO_APLICACAO = "servicoAplicacao";
    public static final String PREF_PRINT_GUIA_PGTO = "printGuiaPgto";

    public static final String PREF_ULTIMO_JOGO = "ultimoJogo";
    public static final String PREF_TAMANHO_PAPEL = "tamanhoPapel";


    public static final String PREF_TOKEN_ID = "TOKEN_ID";
    public static final String PREF_DEVICE_NAME = "device_name";
    public static final String PREF_DEVICE_ADDRESS = "device_address";
    public static final String PREF_PRINTER = "imprimir";
    public static final String LOGO_PRINT = "imprimirLogo";
    public static final String CODIGO_BARRAS_PRINT = "imprimirCodigoBarras";
    public static final String PREF_TERMINAL_ID = "terminalId";

    public static final String TITULO_IMPRESSAO = "tituloImpressao";


    /**
     * Both locations end with a slash, so a file name can be appended to either by simple
     * concatenation.
     */
    public static final String PATH_ESCUDOS_LOCAL = "/Android/data/br.com.flashinformatica.futbolo/escudos/";
    public static final String URL_ESCUDOS_WEB = "http://app.escudos.example/escudos/";

    /**
     * Six distinct int codes, 1 to 6, declared out of numeric order. Compare against these names
     * rather than literals so that a change here reaches every comparison once callers are
     * recompiled.
     */
    public static final int PRE_TICKET = 2;
    public static final int DINHEIRO = 1;
    public static final int PAY_WALLET = 3;
    public static final int CARTAO_DE_CREDITO = 4;
    public static final int CARTAO_DE_DEBITO = 5;
    public static final int PIX = 6;

}
