/*
 * Snapshot of app settings built from Preferencias. The constructor initialises Preferencias with
 * the context and then copies eighteen stored values: service address parts, terminal, printer
 * name and address, logo, ticket, paper size, title, barcode, share and payment-guide print
 * options. The other ten fields are not loaded and start as null or 0 until their setters run.
 * Setters change only this object and write nothing back to Preferencias. Unlike Ativacao, this
 * class is not Serializable.
 */
package br.com.jaltero.contavirtual.Modelo;

import android.content.Context;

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
    private int tamanhoPapel;
    private String tituloImpressao;
    private Boolean codigoBarras;
    private Boolean imprimirTicket;
    private Boolean sharePrinted;
    private Boolean printGuiaPgto;
    /**
     * Not loaded by the constructor, so it reads null until set.
     */
    private Boolean permissaoBaixaPremioOutroPonto;
    private String versaoApp;
    private String mensagens;
    private String tokenId;
    private String ultimoJogo;
    private String prazoRecebimentoPremio;
    private String lastLocation;
    /**
     * An int left at 0 unless setVersaoTarefa is called.
     */
    private int versaoTarefa;
    private int tipoApp;
    private Boolean appSugeridos;

    /**
     * Preferencias.init must run before any getter, so it comes first. Each field gets the value
     * stored at construction time, and later changes in Preferencias are not seen.
     */
    public Configuracoes(Context context) {
        Preferencias.init(context);
        urlWS = Preferencias.getUrlWS();
        urlServicoAplicacao = Preferencias.getUrlServicoAplicacao();
        dominioWS = Preferencias.getDominioWS();
        subDominioWS = Preferencias.getSubDominioWS();
        portaWS = Preferencias.getPortaWS();
        protocoloWS = Preferencias.getProtocoloWS();
        contextoWS = Preferencias.getContextoWS();
        servicoAplicacao = Preferencias.getServicoAplicacao();
        terminalId = Preferencias.getTerminalId();
        namePrint = Preferencias.getNamePrint();
        deviceAddress = Preferencias.getDeviceAddress();
        // Present here but not in Ativacao.
        imprimeLogo = Preferencias.getImprimeLogo();
        imprimirTicket = Preferencias.getImprimirTicket();
        tamanhoPapel = Preferencias.getTamanhoPapel();
        tituloImpressao = Preferencias.getTituloImpressao();
        codigoBarras = Preferencias.getCodigoBarras();
        sharePrinted = Preferencias.getSharePrinted();
        printGuiaPgto = Preferencias.getPrintGuiaPgto();
    }

    public String getUrlWS() {
        return urlWS;
    }

    /**
     * Assigns only this field. The stored preference keeps its old value.
     */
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

    /**
     * Returns the Boolean object; a null value throws NullPointerException when unboxed.
     */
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

    /**
     * Comes from Preferencias at construction.
     */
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

    /**
     * Reads null until setPermissaoBaixaPremioOutroPonto is called.
     */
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

    /**
     * Not loaded from Preferencias, so it reads null until set.
     */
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

    /**
     * Only this setter fills the field, so it reads null until then.
     */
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

    /**
     * Reads null until setAppSugeridos is called.
     */
    public Boolean getAppSugeridos() {
        return appSugeridos;
    }

    public void setAppSugeridos(Boolean appSugeridos) {
        this.appSugeridos = appSugeridos;
    }
}
