/*
 * Keeps app settings in static fields mirrored to the default SharedPreferences: init loads the
 * stored values, getters and setters work only on memory, and commit writes every stored field
 * back in one batch. init must run before commit, since commit uses the SharedPreferences object
 * init saves; before init each field holds its Java default, so strings and Boolean flags read
 * null and ints 0. The fields are static, so one copy is shared by the whole process. idApp and
 * tipoApp are never stored: init sets idApp to 6, and tipoApp starts at 100.
 */
package br.com.jaltero.contavirtual.Modelo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferencias {

    /**
     * Null until init; commit calls edit() on it, so calling commit first throws
     * NullPointerException.
     */
    private static SharedPreferences preferencias;

    // Critérios
    private static Boolean codigoBarras;
    /**
     * Boxed Boolean, as are the others in this group, so these can hold null, which commit cannot
     * store.
     */
    private static Boolean imprimirTicket;
    private static Boolean printGuiaPgto;
    private static Boolean sharePrinted;
    private static Boolean imprimeLogo;
    private static Boolean appSugeridos;

    // Parâmetros de acesso
    private static String androidIdUnique;
    /**
     * lembrarLogin and lembrarSenha are read as text defaulting to "" and are written back on
     * every commit like any other field.
     */
    private static String lembrarLogin;
    private static String lembrarSenha;
    private static String deviceAddress;
    /**
     * The web-service address parts are kept apart from urlWS; nothing in this class builds one
     * from the other, so changing a part leaves urlWS as it was.
     */
    private static String dominioWS;
    private static String subDominioWS;
    private static String portaWS;
    private static String protocoloWS;
    private static String contextoWS;
    private static String urlWS;
    private static String servicoAplicacao;
    private static String urlServicoAplicacao;
    private static String namePrint;
    private static String tituloImpressao;
    private static String lastLocation;
    private static String dadosLogin;
    private static String prazoRecebimentoPremio;
    /**
     * Holds text as given; init falls back to "[]" instead of the empty string used for most other
     * text keys.
     */
    private static String mensagens;
    private static String carrinhoSalvo;
    private static String ultimoJogo;
    /**
     * Stored under VERSAOAPP, and tokenId under TOKEN_ID; both default to "".
     */
    private static String versaoApp;
    private static String tokenId;
    private static String cadastroPayWallet;
    private static String chaveFirebaseMessaging;
    private static String terminalId;

    /**
     * Stored under VERSAOTAREFA as an int, 0 when never saved.
     */
    private static int versaoTarefa;
    private static int tamanhoPapel;
    /**
     * No setter and never stored: it reads 0 before init and 6 after.
     */
    private static int idApp;

    private static boolean viewSaldo;
    /**
     * ativado and testador are primitive, so unlike the Boolean flags they read false rather than
     * null before init.
     */
    private static boolean ativado;
    private static boolean testador;

    /**
     * Lives only in memory: neither init nor commit touches it, so a value from setTipoApp lasts
     * until the process ends and then returns to 100.
     */
    private static int tipoApp = 100;


    /**
     * Reads each stored key into its field, overwriting anything set since the last commit, so a
     * second call discards unsaved changes.
     */
    public static void init(Context context) {

        // Only the application context is used, so any Context yields the same preferences file.
        preferencias = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        urlWS = preferencias.getString("urlWS", "");
        dominioWS = preferencias.getString("dominioWS", "");
        subDominioWS = preferencias.getString("subDominioWS", "");
        portaWS = preferencias.getString("portaWS", "");
        protocoloWS = preferencias.getString("protocoloWS", "");
        contextoWS = preferencias.getString("contextoWS", "");
        // terminalId falls back to "0", not "", so a fresh install reports terminal 0.
        terminalId = preferencias.getString("terminalId", "0");
        urlServicoAplicacao= preferencias.getString("urlServicoAplicacao", "");
        // This key, ultimoJogo, carrinhoSalvo, dadosLogin and cadastroPayWallet default to null,
        // so a null from their getters means nothing was stored or a null was committed.
        prazoRecebimentoPremio = preferencias.getString("prazoRecebimentoPremio", null);
        mensagens = preferencias.getString("mensagens", "[]");
        versaoApp = preferencias.getString("VERSAOAPP", "");
        chaveFirebaseMessaging = preferencias.getString("chaveFirebaseMessaging", "");
        tokenId = preferencias.getString("TOKEN_ID", "");
        lastLocation = preferencias.getString("lastLocation", "");
        androidIdUnique = preferencias.getString("androidIdUnique", "");
        lembrarLogin = preferencias.getString("lembrarLogin", "");
        viewSaldo = preferencias.getBoolean("viewSaldo", false);
        servicoAplicacao = preferencias.getString("servicoAplicacao", "");
        // Field and key names differ here and in several lines below (namePrint is device_name,
        // imprimeLogo is imprimirLogo, imprimirTicket is imprimir, codigoBarras is
        // imprimirCodigoBarras, sharePrinted is shareImpresso); a key renamed in only one of init
        // and commit makes the value fall back to its default on the next start.
        namePrint = preferencias.getString("device_name", "DPP-350");
        deviceAddress = preferencias.getString("device_address", "");
        // imprimirLogo, imprimir, imprimirCodigoBarras, shareImpresso, printGuiaPgto and
        // appSugeridos all default to true, while viewSaldo, ativado and testador default to
        // false.
        imprimeLogo = preferencias.getBoolean("imprimirLogo", true);
        imprimirTicket = preferencias.getBoolean("imprimir", true);
        // With no stored value the paper size is 48; the key must stay an int, since reading a key
        // written with another type throws ClassCastException.
        tamanhoPapel = preferencias.getInt("tamanhoPapel", 48);
        tituloImpressao = preferencias.getString("tituloImpressao", "");
        codigoBarras = preferencias.getBoolean("imprimirCodigoBarras", true);
        sharePrinted = preferencias.getBoolean("shareImpresso", true);
        printGuiaPgto = preferencias.getBoolean("printGuiaPgto", true);
        mensagens = preferencias.getString("mensagens", "[]");
        versaoApp = preferencias.getString("VERSAOAPP", "");
        versaoTarefa = preferencias.getInt("VERSAOTAREFA", 0);
        tokenId = preferencias.getString("TOKEN_ID", "");
        ultimoJogo = preferencias.getString("ultimoJogo", null);
        carrinhoSalvo = preferencias.getString("carrinhoSalvo", null);
        prazoRecebimentoPremio = preferencias.getString("prazoRecebimentoPremio", null);
        lastLocation = preferencias.getString("lastLocation", "");
        appSugeridos = preferencias.getBoolean("appSugeridos", true);
        androidIdUnique = preferencias.getString("androidIdUnique", "");
        lembrarLogin = preferencias.getString("lembrarLogin", "");
        lembrarSenha = preferencias.getString("lembrarSenha", "");
        // Assigned rather than read, so idApp is 6 after every init whatever the stored data
        // holds.
        idApp = 6;
        dadosLogin = preferencias.getString("dadosLogin", null);
        ativado = preferencias.getBoolean("ativado", false);
        testador = preferencias.getBoolean("testador", false);
        viewSaldo = preferencias.getBoolean("viewSaldo", false);
        cadastroPayWallet = preferencias.getString("cadastroPayWallet", null);

    }

    /**
     * Writes every stored field, changed or not, through one editor, so the whole in-memory state
     * replaces what was saved.
     */
    public static void commit() {

        SharedPreferences.Editor editor = preferencias.edit();

        // putString with null removes the key, so after the next init a null urlWS comes back as
        // "" and a null dadosLogin as null.
        editor.putString("urlWS", urlWS);
        editor.putString("dominioWS", dominioWS);
        editor.putString("subDominioWS", subDominioWS);
        editor.putString("portaWS", portaWS);
        editor.putString("protocoloWS", protocoloWS);
        editor.putString("contextoWS", contextoWS);
        editor.putString("urlServicoAplicacao", urlServicoAplicacao);
        editor.putString("servicoAplicacao", servicoAplicacao);
        editor.putString("terminalId", terminalId);
        editor.putString("prazoRecebimentoPremio", prazoRecebimentoPremio);
        editor.putString("mensagens", mensagens);
        editor.putString("VERSAOAPP", versaoApp);
        editor.putString("chaveFirebaseMessaging", chaveFirebaseMessaging);
        editor.putString("TOKEN_ID", tokenId);
        editor.putString("lastLocation", lastLocation);
        editor.putString("androidIdUnique", androidIdUnique);
        editor.putString("lembrarLogin", lembrarLogin);
        editor.putBoolean("viewSaldo", viewSaldo);
        editor.putString("device_name", namePrint);
        editor.putString("device_address", deviceAddress);
        // putBoolean takes a primitive, so this and every other Boolean field are unboxed here; a
        // null set through a setter makes commit throw NullPointerException before anything is
        // written.
        editor.putBoolean("imprimir", imprimirTicket);
        editor.putInt("tamanhoPapel", tamanhoPapel);
        editor.putString("tituloImpressao", tituloImpressao);
        editor.putBoolean("imprimirCodigoBarras", codigoBarras);
        editor.putBoolean("shareImpresso", sharePrinted);
        editor.putBoolean("printGuiaPgto", printGuiaPgto);
        editor.putBoolean("imprimirLogo", imprimeLogo);
        editor.putString("mensagens", mensagens);
        editor.putString("VERSAOAPP", versaoApp);
        editor.putInt("VERSAOTAREFA", versaoTarefa);
        editor.putString("TOKEN_ID", tokenId);
        editor.putString("ultimoJogo", ultimoJogo);
        editor.putString("carrinhoSalvo", carrinhoSalvo);
        editor.putString("prazoRecebimentoPremio", prazoRecebimentoPremio);
        editor.putString("lastLocation", lastLocation);
        editor.putBoolean("appSugeridos", appSugeridos);
        editor.putString("androidIdUnique", androidIdUnique);
        editor.putString("lembrarLogin", lembrarLogin);
        editor.putString("lembrarSenha", lembrarSenha);
        editor.putString("dadosLogin", dadosLogin);
        editor.putBoolean("ativado", ativado);
        editor.putBoolean("testador", testador);
        editor.putBoolean("viewSaldo", viewSaldo);
        editor.putString("cadastroPayWallet", cadastroPayWallet);
        // commit() writes synchronously, so the values are in storage when this method returns.
        editor.commit();

    }

    public static String getUrlWS() {
        return urlWS;
    }

    /**
     * Like every setter here, this changes only the static field; nothing is stored until commit
     * runs.
     */
    public static void setUrlWS(String urlWS) {
        Preferencias.urlWS = urlWS;
    }

    public static String getDominioWS() {
        return dominioWS;
    }

    public static void setDominioWS(String dominioWS) {
        Preferencias.dominioWS = dominioWS;
    }

    public static String getSubDominioWS() {
        return subDominioWS;
    }

    public static void setSubDominioWS(String subDominioWS) {
        Preferencias.subDominioWS = subDominioWS;
    }

    public static String getPortaWS() {
        return portaWS;
    }

    public static void setPortaWS(String portaWS) {
        Preferencias.portaWS = portaWS;
    }

    public static String getProtocoloWS() {
        return protocoloWS;
    }

    public static void setProtocoloWS(String protocoloWS) {
        Preferencias.protocoloWS = protocoloWS;
    }

    public static String getContextoWS() {
        return contextoWS;
    }

    public static String getServicoAplicacao() {
        return servicoAplicacao;
    }

    public static void setContextoWS(String contextoWS) {
        Preferencias.contextoWS = contextoWS;
    }

    public static void setServicoAplicacao(String servicoAplicacao) {
        Preferencias.servicoAplicacao = servicoAplicacao;
    }

    public static String getMensagens() {
        return mensagens;
    }

    public static void setMensagens(String mensagens) {
        Preferencias.mensagens = mensagens;
    }

    public static String getVersaoApp() {
        return versaoApp;
    }

    public static void setVersaoApp(String versaoApp) {
        Preferencias.versaoApp = versaoApp;
    }

    public static String getTokenId() {
        return tokenId;
    }

    public static void setTokenId(String tokenId) {
        Preferencias.tokenId = tokenId;
    }

    public static String getLastLocation() {
        return lastLocation;
    }

    public static void setLastLocation(String lastLocation) {
        Preferencias.lastLocation = lastLocation;
    }

    /**
     * Returns 100 unless setTipoApp ran earlier in this process.
     */
    public static int getTipoApp() {
        return tipoApp;
    }

    public static String getAndroidIdUnique() {
        return androidIdUnique;
    }

    public static void setAndroidIdUnique(String androidIdUnique) {
        Preferencias.androidIdUnique = androidIdUnique;
    }

    public static String getLembrarLogin() {
        return lembrarLogin;
    }

    public static void setLembrarLogin(String lembrarLogin) {
        Preferencias.lembrarLogin = lembrarLogin;
    }

    public static boolean isViewSaldo() {
        return viewSaldo;
    }

    public static void setViewSaldo(boolean viewSaldo) {
        Preferencias.viewSaldo = viewSaldo;
    }

    public static void setTipoApp(int tipoApp) {
        Preferencias.tipoApp = tipoApp;
    }

    public static String getLembrarSenha() {
        return lembrarSenha;
    }

    public static void setLembrarSenha(String lembrarSenha) {
        Preferencias.lembrarSenha = lembrarSenha;
    }

    public static String getDadosLogin() {
        return dadosLogin;
    }

    public static void setDadosLogin(String dadosLogin) {
        Preferencias.dadosLogin = dadosLogin;
    }

    /**
     * Returns text, not a number; the "0" default is a string too.
     */
    public static String getTerminalId() {
        return terminalId;
    }

    public static void setTerminalId(String terminalId) {
        Preferencias.terminalId = terminalId;
    }

    public static String getUrlServicoAplicacao() {
        return urlServicoAplicacao;
    }

    public static void setUrlServicoAplicacao(String urlServicoAplicacao) {
        Preferencias.urlServicoAplicacao = urlServicoAplicacao;
    }

    public static String getPrazoRecebimentoPremio() {
        return prazoRecebimentoPremio;
    }

    public static void setPrazoRecebimentoPremio(String prazoRecebimentoPremio) {
        Preferencias.prazoRecebimentoPremio = prazoRecebimentoPremio;
    }

    /**
     * Returns the boxed value, which is null before init; unboxing it in a condition would then
     * throw NullPointerException.
     */
    public static Boolean getImprimeLogo() {
        return imprimeLogo;
    }

    public static void setImprimeLogo(Boolean imprimeLogo) {
        Preferencias.imprimeLogo = imprimeLogo;
    }

    public static String getNamePrint() {
        return namePrint;
    }

    public static void setNamePrint(String namePrint) {
        Preferencias.namePrint = namePrint;
    }

    public static String getDeviceAddress() {
        return deviceAddress;
    }

    public static void setDeviceAddress(String deviceAddress) {
        Preferencias.deviceAddress = deviceAddress;
    }

    public static int getTamanhoPapel() {
        return tamanhoPapel;
    }

    /**
     * No range check; any int, including 0 or a negative one, is kept and stored.
     */
    public static void setTamanhoPapel(int tamanhoPapel) {
        Preferencias.tamanhoPapel = tamanhoPapel;
    }

    public static String getTituloImpressao() {
        return tituloImpressao;
    }

    public static void setTituloImpressao(String tituloImpressao) {
        Preferencias.tituloImpressao = tituloImpressao;
    }

    public static Boolean getCodigoBarras() {
        return codigoBarras;
    }

    public static void setCodigoBarras(Boolean codigoBarras) {
        Preferencias.codigoBarras = codigoBarras;
    }

    public static Boolean getImprimirTicket() {
        return imprimirTicket;
    }

    /**
     * Accepts null, but commit would then fail while unboxing, so only true or false can be saved.
     */
    public static void setImprimirTicket(Boolean imprimirTicket) {
        Preferencias.imprimirTicket = imprimirTicket;
    }

    public static Boolean getSharePrinted() {
        return sharePrinted;
    }

    public static void setSharePrinted(Boolean sharePrinted) {
        Preferencias.sharePrinted = sharePrinted;
    }

    public static Boolean getPrintGuiaPgto() {
        return printGuiaPgto;
    }

    public static void setPrintGuiaPgto(Boolean printGuiaPgto) {
        Preferencias.printGuiaPgto = printGuiaPgto;
    }

    public static int getVersaoTarefa() {
        return versaoTarefa;
    }

    public static void setVersaoTarefa(int versaoTarefa) {
        Preferencias.versaoTarefa = versaoTarefa;
    }

    public static String getUltimoJogo() {
        return ultimoJogo;
    }

    public static void setUltimoJogo(String ultimoJogo) {
        Preferencias.ultimoJogo = ultimoJogo;
    }

    public static String getCarrinhoSalvo() {
        return carrinhoSalvo;
    }

    /**
     * Setting null and committing removes the stored key, so the next init reads null back,
     * matching this key's default.
     */
    public static void setCarrinhoSalvo(String carrinhoSalvo) {
        Preferencias.carrinhoSalvo = carrinhoSalvo;
    }

    /**
     * 0 before init, 6 after; there is no setter.
     */
    public static int getIdApp() {
        return idApp;
    }

    public  static Boolean getAppSugeridos() {
        return appSugeridos;
    }

    public static void setAppSugeridos(Boolean appSugeridos) {
        Preferencias.appSugeridos = appSugeridos;
    }

    /**
     * false until init reads a true that an earlier commit stored.
     */
    public static boolean isAtivado() {
        return ativado;
    }

    public static void setAtivado(boolean ativado) {
        Preferencias.ativado = ativado;
    }

    public static boolean isTestador() {
        return testador;
    }

    public static void setTestador(boolean testador) {
        Preferencias.testador = testador;
    }

    public static String getCadastroPayWallet() {
        return cadastroPayWallet;
    }

    public static void setCadastroPayWallet(String cadastroPayWallet) {
        Preferencias.cadastroPayWallet = cadastroPayWallet;
    }

    /**
     * Defaults to "" when never stored, unlike cadastroPayWallet, which defaults to null.
     */
    public static String getChaveFirebaseMessaging() {
        return chaveFirebaseMessaging;
    }

    public static void setChaveFirebaseMessaging(String chaveFirebaseMessaging) {
        Preferencias.chaveFirebaseMessaging = chaveFirebaseMessaging;
    }
}
