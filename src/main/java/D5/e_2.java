package D5;

import java.net.InetAddress;

import org.apache.http.HttpHost;

public interface e_2 {

    enum b_2 {PLAIN, TUNNELLED}
    enum a_2 {PLAIN, LAYERED}

    HttpHost f();

    /**
     * In a_2, a null value here on the planned route matches any fact.
     */
    InetAddress d();

    // number of hops
    int a();

    // hop at the given index
    HttpHost e(int hop);

    boolean g();

    boolean b();

    boolean h();

    HttpHost c();

}
