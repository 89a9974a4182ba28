/*
 * Keeps session-wide state on the Android Application object, so every component that reaches it
 * reads and writes the same login result, contest list, modalities, unsaved ticket, maximum prize
 * and image paths. Each field has a plain getter and setter with no checks. The setters store the
 * given reference as is, so callers share the same list objects. Every value reads as null until
 * something sets it.
 */
package br.com.altemex.superquina.Util;

import android.app.Application;

import br.com.altemex.superquina.Modelo.LoginReturn;
import br.com.altemex.superquina.Modelo.Modalidade;
import br.com.altemex.superquina.Modelo.Ticket;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ClasseGlobal extends Application implements Serializable {

    private String caminhoCompletoFotoPerfil;

    private LoginReturn login;
    /**
     * A Boolean object rather than a boolean, so getInitLogin returns null before any set, and
     * unboxing that null in a condition throws NullPointerException.
     */
    private Boolean initLogin;
    private Ticket ticketNaoSalvo;
    /**
     * Holds the caller's list reference, so changes made to that list after setConcursos are seen
     * by every later getConcursos.
     */
    private List<Long> concursos;
    private List<Modalidade> modalidades;
    private BigDecimal premioMaximo;

    private String pathLogo;

    public Ticket getTicketNaoSalvo() {
        return ticketNaoSalvo;
    }

    public void setTicketNaoSalvo(Ticket ticketNaoSalvo) {
        this.ticketNaoSalvo = ticketNaoSalvo;
    }

    public Boolean getInitLogin() {
        return initLogin;
    }

    public void setInitLogin(Boolean initLogin) {
        this.initLogin = initLogin;
    }

    public LoginReturn getLogin() {
        return login;
    }

    public void setLogin(LoginReturn login) {
        this.login = login;
    }

    public List<Long> getConcursos() {
        return concursos;
    }

    public void setConcursos(List<Long> concursos) {
        this.concursos = concursos;
    }

    public List<Modalidade> getModalidades() {
        return modalidades;
    }

    public void setModalidades(List<Modalidade> modalidades) {
        this.modalidades = modalidades;
    }

    public String getCaminhoCompletoFotoPerfil() {
        return caminhoCompletoFotoPerfil;
    }

    public void setCaminhoCompletoFotoPerfil(String caminhoCompletoFotoPerfil) {
        this.caminhoCompletoFotoPerfil = caminhoCompletoFotoPerfil;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public void setPathLogo(String pathLogo) {
        this.pathLogo = pathLogo;
    }

    public BigDecimal getPremioMaximo() {
        return premioMaximo;
    }

    public void setPremioMaximo(BigDecimal premioMaximo) {
        this.premioMaximo = premioMaximo;
    }
}
