package com.altemex.oral.core.util;

import android.text.TextUtils;

/**
 * The evaluation lines: the private TCP line (primary port, then a backup port on the same
 * address) and three HTTP hosts tried in turn. English and Chinese evaluation use separate ports.
 * <p>
 * The vendor's evaluation servers cannot be reached from this build, so every line points at this
 * machine; a local stand-in server can listen on these ports.
 */
public class PortResolver {

    static final String PRIV_HOST = "127.0.0.1";
    static final int PRIV_PORT_US = 9081;
    static final int PRIV_BACKUP_PORT_US = 9082;
    static final int PRIV_PORT_CH = 9091;
    static final int PRIV_BACKUP_PORT_CH = 9092;
    /**
     * Tried in this order by attempt number. The first two hosts share one port.
     */
    static final String[] HTTP_HOSTS_US = {
            "http://127.0.0.1:9080/eval/en", "http://localhost:9080/eval/en", "http://127.0.0.1:9083/eval/en"};
    static final String[] HTTP_HOSTS_CH = {
            "http://127.0.0.1:9080/eval/cn", "http://localhost:9080/eval/cn", "http://127.0.0.1:9093/eval/cn"};

    /** A host and port of the private line. */
    public static class Address {
        public final String host;
        public final int port;

        public Address(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }

    /** The primary private line. */
    public static Address getPrimaryAddress(boolean isCH) {
        // isCH picks the Chinese ports, and false picks the English ones.
        return new Address(PRIV_HOST, isCH ? PRIV_PORT_CH : PRIV_PORT_US);
    }

    /** The backup port of the private line. */
    public static int getPort(boolean isCH) {
        return isCH ? PRIV_BACKUP_PORT_CH : PRIV_BACKUP_PORT_US;
    }

    /**
     * The backup line on the address the primary host resolved to (dns), so the backup does not
     * depend on name resolution again; the primary host when no address is known.
     */
    public static Address resolve(String dns, boolean isCH) {
        // A null or empty dns falls back to the fixed host. The backup port is used either way.
        return new Address(TextUtils.isEmpty(dns) ? PRIV_HOST : dns, getPort(isCH));
    }

    /** The HTTP host for the given attempt, rotating through the hosts. */
    public static String getHost(int attempt, boolean isCH) {
        String[] hosts = isCH ? HTTP_HOSTS_CH : HTTP_HOSTS_US;
        // Attempts 0, 1, 2, 3 pick hosts 0, 1, 2, 0, and attempt -1 picks host 1.
        return hosts[Math.abs(attempt) % hosts.length];
    }

    /** The first HTTP host. */
    public static String getHost(boolean isCH) {
        return getHost(0, isCH);
    }
}
