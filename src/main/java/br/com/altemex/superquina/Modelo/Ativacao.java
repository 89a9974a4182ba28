/*
 * Serializable plain data holder for activation settings: the pieces of the web service address
 * (URLs, domain, subdomain, port, protocol, context, service), terminal id, printer name and
 * address, print options, messages, app version, a master token, last game, prize deadline and an
 * app type. It has no logic, and apart from Java serialization its fields change only through
 * their setters. Serializable lets an instance be written out and restored whole.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;

public class Ativacao implements Serializable {

    /**
     * Kept as a String separate from the domain, port, protocol and context parts; nothing here
     * builds it from them or checks that they agree.
     */
    private String urlWS;
    private String urlServicoAplicacao;
    private String dominioWS;
    private String subDominioWS;
    /**
     * The port is a String, so any numeric check or conversion falls to the code that reads it.
     */
    private String portaWS;
    private String protocoloWS;
    private String contextoWS;
    private String servicoAplicacao;
    private String terminalId;
    private String namePrint;
    private String deviceAddress;
    /**
     * The Boolean fields here are wrappers that start null rather than false; unboxing a null one
     * into a boolean throws NullPointerException, so readers must check for null or set it first.
     */
    private Boolean codigoBarras;
    private Boolean imprimirTicket;
    /**
     * Primitive int, so it reads 0 until set, whereas Configuracoes falls back to 48 when its
     * preference is absent.
     */
    private int tamanhoPapel;
    private String tituloImpressao;
    private Boolean sharePrinted;
    private Boolean printGuiaPgto;
    /**
     * A plain String; Configuracoes holds the same kind of value with a fallback of "[]".
     */
    private String mensagens;
    private String versaoApp;
    /**
     * Named tokenIdMaster here while Configuracoes keeps a field named tokenId; nothing in this
     * class links the two.
     */
    private String tokenIdMaster;
    private String ultimoJogo;
    private String prazoRecebimentoPremio;
    /**
     * Starts at 0 here, so a 0 can mean the field was never set, while Configuracoes marks a
     * missing preference with -1.
     */
    private int tipoApp;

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

    public void  setCodigoBarras(Boolean codigoBarras) {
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

    public String getTokenIdMaster() {
        return tokenIdMaster;
    }

    public void setTokenIdMaster(String tokenIdMaster) {
        this.tokenIdMaster = tokenIdMaster;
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

    public int getTipoApp() {
        return tipoApp;
    }

    public void setTipoApp(int tipoApp) {
        this.tipoApp = tipoApp;
    }
}
