package D5;

import q5.l_2;
import q5.m_2;
import q5.p_2;

public interface d_2 {

    /**
     * Returns an e_2.b_2 for the target; failures are thrown as l_2.
     */
    e_2.b_2 a(
            m_2 target,
            p_2 context,
            N5.e_2 params
    ) throws l_2;


}
