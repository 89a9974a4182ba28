/*
 * Holds app-wide mutable values on an Application subclass: a login flag and two path strings.
 * They are read and written only through plain getters and setters, with no validation or
 * synchronization.
 */
package br.com.jaltero.contavirtual.Util;

import android.app.Application;

import java.io.Serializable;

public class ClasseGlobal extends Application implements Serializable {

    /**
     * Starts as true, and the two path strings start as null; being a Boolean wrapper, it can also
     * be set to null.
     */
    private Boolean initLogin = true;

    private String caminhoCompletoFotoPerfil;
    private String pathLogo;

    public Boolean getInitLogin() {
        return initLogin;
    }

    public void setInitLogin(Boolean initLogin) {
        this.initLogin = initLogin;
    }

    public String getCaminhoCompletoFotoPerfil(){
        return caminhoCompletoFotoPerfil;
    }

    public void setCaminhoCompletoFotoPerfil(String caminhoCompletoFotoPerfil){
        this.caminhoCompletoFotoPerfil = caminhoCompletoFotoPerfil;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public void setPathLogo(String pathLogo) {
        this.pathLogo = pathLogo;
    }
}
