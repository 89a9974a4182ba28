/*
 * Snapshot of the app's stored settings: the constructor reads every field once from a
 * SharedPreferences instance and supplies a default for each missing key. The getters and setters
 * then work only on this in-memory copy. The setters write nothing back to the preferences, and
 * later edits to the preferences do not reach an instance already built. It covers the same server
 * address parts, terminal, printer and print options as Ativacao, plus logo printing, prize payout
 * permission, task version, last location and suggested apps.
 */
package br.com.altemex.superquina.Modelo;

import android.content.SharedPreferences;

public class Configuracoes {

    private String urlWS;
    private String urlServicoAplicacao;
    private String dominioWS;
    private String subDominioWS;
    private String portaWS;
    private String protocoloWS;
    private String contextoWS;
    private String servicoAplicacao;
    private String terminalId;
    private String namePrint;
    private String deviceAddress;
    private Boolean imprimeLogo;
    private Boolean imprimirTicket;
    private int tamanhoPapel;
    private String tituloImpressao;
    private Boolean codigoBarras;
    private Boolean sharePrinted;
    private Boolean printGuiaPgto;
    private Boolean permissaoBaixaPremioOutroPonto;
    private int tipoApp;
    private String mensagens;
    private String versaoApp;
    private int versaoTarefa;
    private String tokenId;
    private String ultimoJogo;
    private String prazoRecebimentoPremio;
    private String lastLocation;
    private Boolean appSugeridos;

    /**
     * preferencias must be non-null; each lookup throws ClassCastException if its key holds a
     * value of another type, for example if "tamanhoPapel" was saved as a String.
     */
    public Configuracoes(SharedPreferences preferencias){

        // The eight server address parts fall back to "", so an unconfigured install yields empty
        // strings rather than nulls and is recognised by checking for emptiness.
        this.urlWS = preferencias.getString("urlWS", "");
        this.urlServicoAplicacao = preferencias.getString("urlServicoAplicacao", "");
        this.dominioWS = preferencias.getString("dominioWS", "");
        this.subDominioWS = preferencias.getString("subDominioWS", "");
        this.portaWS = preferencias.getString("portaWS", "");
        this.protocoloWS = preferencias.getString("protocoloWS", "");
        this.contextoWS = preferencias.getString("contextoWS", "");
        this.servicoAplicacao = preferencias.getString("servicoAplicacao", "");
        // Falls back to the string "0", not "", when no terminal has been stored.
        this.terminalId = preferencias.getString("terminalId", "0");
        // Several keys differ from the field names: device_name, device_address, imprimirLogo,
        // imprimir, imprimirCodigoBarras and shareImpresso feed namePrint, deviceAddress,
        // imprimeLogo, imprimirTicket, codigoBarras and sharePrinted.
        this.namePrint = preferencias.getString("device_name", "DPP-350");
        this.deviceAddress = preferencias.getString("device_address", "");
        // getBoolean returns a primitive that is boxed into the Boolean field, so these fields are
        // never null after construction and become null only if a setter is given null.
        this.imprimeLogo = preferencias.getBoolean("imprimirLogo", true);
        this.imprimirTicket = preferencias.getBoolean("imprimir", true);
        // 48 is the fallback when no paper size has been stored.
        this.tamanhoPapel = preferencias.getInt("tamanhoPapel", 48);
        this.tituloImpressao = preferencias.getString("tituloImpressao", "");
        this.codigoBarras = preferencias.getBoolean("imprimirCodigoBarras",false);
        this.sharePrinted = preferencias.getBoolean("shareImpresso", true);
        this.printGuiaPgto = preferencias.getBoolean("printGuiaPgto",true);
        this.permissaoBaixaPremioOutroPonto = preferencias.getBoolean("permissaoBaixaPremioOutroPonto", false);
        // -1 marks a missing app type, unlike Ativacao, whose int field starts at 0.
        this.tipoApp = preferencias.getInt("tipoApp", -1);
        // Falls back to the two-character string "[]" rather than to "".
        this.mensagens = preferencias.getString("mensagens", "[]");
        // These three keys are upper case (VERSAOAPP, VERSAOTAREFA, TOKEN_ID), unlike the others,
        // and preference keys are case-sensitive.
        this.versaoApp = preferencias.getString("VERSAOAPP", "");
        this.versaoTarefa = preferencias.getInt("VERSAOTAREFA", 0);
        this.tokenId = preferencias.getString("TOKEN_ID", "");

        // These two fall back to null rather than "", so callers must null-check them before use.
        this.ultimoJogo = preferencias.getString("ultimoJogo", null);
        this.prazoRecebimentoPremio = preferencias.getString("prazoRecebimentoPremio", null);
        // Held as an opaque String; this class neither parses nor checks its format.
        this.lastLocation = preferencias.getString("lastLocation", "");
        this.appSugeridos = preferencias.getBoolean("appSugeridos", true);
    }

    public String getUrlWS() {
        return urlWS;
    }

    public void setUrlWS(String urlWS) {
        this.urlWS = urlWS;
    }

    public String getUrlServicoAplicacao() {
        return urlServicoAplicacao;
    }

    public void setUrlServicoAplicacao(String urlServicoAplicacao) {
        this.urlServicoAplicacao = urlServicoAplicacao;
    }

    public String getDominioWS() {
        return dominioWS;
    }

    public void setDominioWS(String dominioWS) {
        this.dominioWS = dominioWS;
    }

    public String getSubDominioWS() {
        return subDominioWS;
    }

    public void setSubDominioWS(String subDominioWS) {
        this.subDominioWS = subDominioWS;
    }

    public String getPortaWS() {
        return portaWS;
    }

    public void setPortaWS(String portaWS) {
        this.portaWS = portaWS;
    }

    public String getProtocoloWS() {
        return protocoloWS;
    }

    public void setProtocoloWS(String protocoloWS) {
        this.protocoloWS = protocoloWS;
    }

    public String getContextoWS() {
        return contextoWS;
    }

    public void setContextoWS(String contextoWS) {
        this.contextoWS = contextoWS;
    }

    public String getServicoAplicacao() {
        return servicoAplicacao;
    }

    public void setServicoAplicacao(String servicoAplicacao) {
        this.servicoAplicacao = servicoAplicacao;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public Boolean getImprimeLogo() {
        return imprimeLogo;
    }

    public void setImprimeLogo(Boolean imprimeLogo) {
        this.imprimeLogo = imprimeLogo;
    }

    public String getNamePrint() {
        return namePrint;
    }

    public void setNamePrint(String namePrint) {
        this.namePrint = namePrint;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getTamanhoPapel() {
        return tamanhoPapel;
    }

    public void setTamanhoPapel(int tamanhoPapel) {
        this.tamanhoPapel = tamanhoPapel;
    }

    public String getTituloImpressao() {
        return tituloImpressao;
    }

    public void setTituloImpressao(String tituloImpressao) {
        this.tituloImpressao = tituloImpressao;
    }

    public Boolean getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(Boolean codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public Boolean getImprimirTicket() {
        return imprimirTicket;
    }

    public void setImprimirTicket(Boolean imprimirTicket) {
        this.imprimirTicket = imprimirTicket;
    }

    public Boolean getSharePrinted() {
        return sharePrinted;
    }

    public void setSharePrinted(Boolean sharePrinted) {
        this.sharePrinted = sharePrinted;
    }

    public Boolean getPrintGuiaPgto() {
        return printGuiaPgto;
    }

    public void setPrintGuiaPgto(Boolean printGuiaPgto) {
        this.printGuiaPgto = printGuiaPgto;
    }

    public Boolean getPermissaoBaixaPremioOutroPonto() {
        return permissaoBaixaPremioOutroPonto;
    }

    public void setPermissaoBaixaPremioOutroPonto(Boolean permissaoBaixaPremioOutroPonto) {
        this.permissaoBaixaPremioOutroPonto = permissaoBaixaPremioOutroPonto;
    }

    public String getMensagens() {
        return mensagens;
    }

    public void setMensagens(String mensagens) {
        this.mensagens = mensagens;
    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public int getVersaoTarefa() {
        return versaoTarefa;
    }

    public void setVersaoTarefa(int versaoTarefa) {
        this.versaoTarefa = versaoTarefa;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getUltimoJogo() {
        return ultimoJogo;
    }

    public void setUltimoJogo(String ultimoJogo) {
        this.ultimoJogo = ultimoJogo;
    }

    public String getPrazoRecebimentoPremio() {
        return prazoRecebimentoPremio;
    }

    public void setPrazoRecebimentoPremio(String prazoRecebimentoPremio) {
        this.prazoRecebimentoPremio = prazoRecebimentoPremio;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public int getTipoApp() {
        return tipoApp;
    }

    public void setTipoApp(int tipoApp) {
        this.tipoApp = tipoApp;
    }

    public Boolean getAppSugeridos() {
        return appSugeridos;
    }

    public void setAppSugeridos(Boolean appSugeridos) {
        this.appSugeridos = appSugeridos;
    }
}
