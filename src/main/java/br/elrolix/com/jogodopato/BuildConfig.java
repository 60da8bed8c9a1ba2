package br.elrolix.com.jogodopato;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
