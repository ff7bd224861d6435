package D5;

import java.net.InetAddress;

import q5.m_2;

public interface e_2 {

    enum b_2 {PLAIN, TUNNELLED}
    enum a_2 {PLAIN, LAYERED}

    m_2 f();

    /**
     * In a_2, a null value here on the planned route matches any fact.
     */
    InetAddress d();

    // number of hops
    int a();

    // hop at the given index
    m_2 e(int hop);

    boolean g();

    boolean b();

    boolean h();

    m_2 c();

}
