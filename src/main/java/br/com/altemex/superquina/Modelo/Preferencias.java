/*
 * Keeps app settings as static fields mirrored from the default SharedPreferences: init loads
 * every field from the store, getters and setters read and change only the in-memory copy, and
 * commit writes the whole set back in one editor transaction. Because all state is static, every
 * part of the app sees the same values, and a setter's change is lost on restart unless commit
 * runs afterwards. init must run before commit or getPreferencias, since both rely on the store
 * reference it sets. idApp is the one value fixed in code rather than read from or written to the
 * store.
 */
package br.com.altemex.superquina.Modelo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferencias {
    private static String urlServicoAplicacao;
    private static String urlWS;
    private static String dominioWS;
    private static String subDominioWS;
    private static String portaWS;
    private static String protocoloWS;
    private static String contextoWS;
    private static String servicoAplicacao;
    private static String terminalId;
    private static String namePrint;
    private static String deviceAddress;
    private static int tamanhoPapel;
    private static String tituloImpressao;
    /**
     * Boxed Boolean rather than boolean, like the other Boolean fields; init always fills them
     * from getBoolean, but a null passed to a setter makes commit throw when putBoolean unboxes
     * it.
     */
    private static Boolean imprimeLogo;
    private static Boolean imprimirTicket;
    private static Boolean codigoBarras;
    private static Boolean sharePrinted;
    private static Boolean printGuiaPgto;
    private static String mensagens;
    private static String versaoApp;
    private static String tokenId;
    private static String ultimoJogo;
    private static String carrinhoSalvo;
    private static String prazoRecebimentoPremio;
    private static String lastLocation;
    private static Boolean appSugeridos;
    private static String androidIdUnique;
    private static String lembrarLogin;
    private static String lembrarSenha;
    private static String dadosLogin;
    private static boolean ativado;
    private static boolean testador;
    /**
     * Backing store set by init or setPreferencias; it stays null until one of them runs.
     */
    private static SharedPreferences preferencias;
    private static boolean viewSaldo;
    private static String cadastroPayWallet;
    private static String chaveFirebaseMessaging;
    private static int versaoTarefa;
    /**
     * Set to 3 by init and never read from or written to the store.
     */
    private static int idApp;

    /**
     * Gets the default preferences through the application context rather than the given one, then
     * copies each stored value into its field, using the literal default when a key is absent.
     * Calling it again reloads every field, so setter changes not yet committed are discarded.
     */
    public static void init(Context context){
        preferencias= PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        urlWS = preferencias.getString("urlWS", "");
        urlServicoAplicacao=preferencias.getString("urlServicoAplicacao", "");
        dominioWS=preferencias.getString("dominioWS", "");
        subDominioWS=preferencias.getString("subDominioWS", "");
        portaWS=preferencias.getString("portaWS", "");
        protocoloWS=preferencias.getString("protocoloWS", "");
        contextoWS=preferencias.getString("contextoWS", "");
        servicoAplicacao=preferencias.getString("servicoAplicacao", "");
        // terminalId is stored as text and falls back to "0" rather than an empty string.
        terminalId=preferencias.getString("terminalId", "0");
        // Field names and store keys differ here and for imprimirTicket, codigoBarras,
        // sharePrinted and imprimeLogo; commit must use these same keys or values will not survive
        // a reload.
        namePrint=preferencias.getString("device_name", "DPP-350");
        deviceAddress=preferencias.getString("device_address", "");
        imprimeLogo=preferencias.getBoolean("imprimirLogo", true);
        imprimirTicket=preferencias.getBoolean("imprimir", true);
        tamanhoPapel=preferencias.getInt("tamanhoPapel", 48);
        tituloImpressao=preferencias.getString("tituloImpressao", "");
        codigoBarras=preferencias.getBoolean("imprimirCodigoBarras", true);
        sharePrinted=preferencias.getBoolean("shareImpresso", true);
        printGuiaPgto=preferencias.getBoolean("printGuiaPgto", true);
        // Falls back to the text "[]" rather than an empty string.
        mensagens=preferencias.getString("mensagens", "[]");
        versaoApp=preferencias.getString("VERSAOAPP", "");
        versaoTarefa=preferencias.getInt("VERSAOTAREFA", 0);
        chaveFirebaseMessaging=preferencias.getString("chaveFirebaseMessaging", "");
        tokenId=preferencias.getString("TOKEN_ID", "");
        // These three keys, dadosLogin and cadastroPayWallet fall back to null, so their getters
        // return null until a value is stored.
        ultimoJogo=preferencias.getString("ultimoJogo", null);
        carrinhoSalvo=preferencias.getString("carrinhoSalvo", null);
        prazoRecebimentoPremio=preferencias.getString("prazoRecebimentoPremio", null);
        lastLocation=preferencias.getString("lastLocation", "");
        appSugeridos=preferencias.getBoolean("appSugeridos", true);
        androidIdUnique=preferencias.getString("androidIdUnique", "");
        lembrarLogin=preferencias.getString("lembrarLogin", "");
        lembrarSenha=preferencias.getString("lembrarSenha", "");
        // Assigned in code rather than loaded, so it is only 3 once init has run.
        idApp=3;
        dadosLogin=preferencias.getString("dadosLogin", null);
        ativado=preferencias.getBoolean("ativado", false);
        testador=preferencias.getBoolean("testador", false);
        viewSaldo=preferencias.getBoolean("viewSaldo", false);
        cadastroPayWallet=preferencias.getString("cadastroPayWallet", null);
    }

    /**
     * Writes every field except idApp into one editor and commits synchronously, so the call
     * blocks the calling thread until the write finishes; it throws NullPointerException if
     * preferencias was never set.
     */
    public static void commit(){
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("urlWS", urlWS);
        editor.putString("urlServicoAplicacao", urlServicoAplicacao);
        editor.putString("dominioWS", dominioWS);
        editor.putString("subDominioWS", subDominioWS);
        editor.putString("portaWS", portaWS);
        editor.putString("protocoloWS", protocoloWS);
        editor.putString("contextoWS", contextoWS);
        editor.putString("servicoAplicacao", servicoAplicacao);
        editor.putString("terminalId", terminalId);
        editor.putString("device_name", namePrint);
        editor.putString("device_address", deviceAddress);
        // putBoolean unboxes the Boolean fields here and below, so any of them set to null through
        // a setter throws NullPointerException before anything is written.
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
        editor.putString("chaveFirebaseMessaging", chaveFirebaseMessaging);
        editor.putString("TOKEN_ID", tokenId);
        // putString with a null value removes the key, so a null ultimoJogo, carrinhoSalvo,
        // prazoRecebimentoPremio, dadosLogin or cadastroPayWallet reads back as null through
        // init's null default.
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
        // Nothing reaches the store until this call; the puts above only stage changes in the
        // editor.
        editor.commit();
    }


    /**
     * Returns 3 after init and 0 before it, since the field is never persisted.
     */
    public static int getIdApp() {
        return idApp;
    }

    public static String getUrlServicoAplicacao() {
        return urlServicoAplicacao;
    }

    /**
     * Like every setter here, changes only the static field; call commit to persist it.
     */
    public static void setUrlServicoAplicacao(String urlServicoAplicacao) {
        Preferencias.urlServicoAplicacao = urlServicoAplicacao;
    }

    public static String getUrlWS() {
        return urlWS;
    }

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

    public static String getTerminalId() {
        return terminalId;
    }

    public static void setTerminalId(String terminalId) {
        Preferencias.terminalId = terminalId;
    }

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

    /**
     * Returns "[]" when nothing has been stored under mensagens.
     */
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

    /**
     * May return null, since init reads this key with a null default.
     */
    public static String getUltimoJogo() {
        return ultimoJogo;
    }

    public static void setUltimoJogo(String ultimoJogo) {
        Preferencias.ultimoJogo = ultimoJogo;
    }

    public static String getPrazoRecebimentoPremio() {
        return prazoRecebimentoPremio;
    }

    public static void setPrazoRecebimentoPremio(String prazoRecebimentoPremio) {
        Preferencias.prazoRecebimentoPremio = prazoRecebimentoPremio;
    }

    public static String getLastLocation() {
        return lastLocation;
    }

    public static void setLastLocation(String lastLocation) {
        Preferencias.lastLocation = lastLocation;
    }

    public static int getVersaoTarefa() {
        return versaoTarefa;
    }

    public static void setVersaoTarefa(int versaoTarefa) {
        Preferencias.versaoTarefa = versaoTarefa;
    }

    public static Boolean getAppSugeridos() {
        return appSugeridos;
    }

    public static void setAppSugeridos(Boolean appSugeridos) {
        Preferencias.appSugeridos = appSugeridos;
    }

    public static String getCarrinhoSalvo() {
        return carrinhoSalvo;
    }

    public static void setCarrinhoSalvo(String carrinhoSalvo) {
        Preferencias.carrinhoSalvo = carrinhoSalvo;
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
     * Primitive boolean, so it is false both before init and when the key is absent.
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

    /**
     * Returns the store itself; writes made through it directly are not seen by the getters until
     * init runs again, and the next commit overwrites those keys with the in-memory values.
     */
    public static SharedPreferences getPreferencias() {
        return preferencias;
    }

    /**
     * Swaps the store without reloading any field, so a following commit copies the current
     * in-memory values into the new store.
     */
    public static void setPreferencias(SharedPreferences preferencias) {
        Preferencias.preferencias = preferencias;
    }

    public static boolean isViewSaldo() {
        return viewSaldo;
    }

    public static void setViewSaldo(boolean viewSaldo) {
        Preferencias.viewSaldo = viewSaldo;
    }

    /**
     * Null when nothing has been stored, because init uses a null default.
     */
    public static String getCadastroPayWallet() {
        return cadastroPayWallet;
    }

    public static void setCadastroPayWallet(String cadastroPayWallet) {
        Preferencias.cadastroPayWallet = cadastroPayWallet;
    }

    public static String getChaveFirebaseMessaging() {
        return chaveFirebaseMessaging;
    }

    /**
     * Held in memory only until commit, like the other settings.
     */
    public static void setChaveFirebaseMessaging(String chaveFirebaseMessaging) {
        Preferencias.chaveFirebaseMessaging = chaveFirebaseMessaging;
    }
}
