/*
 * Computes an integer step for a planned e_2 measured against an optional current e_2. The entry
 * method checks the two a() values and hands off to one of three helpers. A null or empty current
 * value gets 1 or 2 from the planned value alone. Otherwise the helpers return -1 when the two
 * disagree.
 */
package D5;

import org.apache.http.util.Args;

public class a_2 implements c_2 {

    @Override
    public int a(e_2 planned, e_2 fact) {
        // A null planned value throws IllegalArgumentException here, but fact may be null.
        Args.notNull(planned, "Planned route");
        final int step;
        // A null fact, or a fact whose a() is below 1, is never compared; only the planned value's
        // a() decides the result.
        if (fact == null || fact.a() < 1) {
            step = c(planned);
        }
        else if (planned.a() > 1) {
            // This branch is chosen by planned alone, so planned.a()=3 with fact.a()=1 still
            // reaches d, which then returns -1 because it requires fact.a() > 1.
            step = d(planned, fact);
        }
        else {
            step = b(planned, fact);
        }

        return step;
    }


    // Compares two single-hop routes: 0 when they match, -1 otherwise.
    protected int b(e_2 planned, e_2 fact) {
        int step = -1;
        if (fact.a() <= 1) {
            if (planned.f().equals(fact.f())) {
                if (planned.g() == fact.g()) {
                    // A null d() on the planned side accepts any d() on the fact side, while a
                    // non-null one must be equal.
                    if ((planned.d() == null) ||
                            planned.d().equals(fact.d())) {
                        step = 0;
                    }
                }
            }
        }
        return step;
    }


    // First step: 2 when the planned route has several hops, 1 otherwise.
    protected int c(e_2 planned) {
        return (planned.a() > 1) ?
                2 : 1;
    }

    // Compares two multi-hop routes: -1 when the established one cannot lead to the planned one.
    protected int d(e_2 planned, e_2 fact) {
        int step = -1;
        if (fact.a() > 1) {
            if (planned.f().equals(fact.f())) {
                final int phc = planned.a();
                final int fhc = fact.a();
                if (phc >= fhc) {
                    boolean match = true;
                    // Only the first fhc-1 e(i) values are compared, and the loop stops at the
                    // first mismatch; for example, phc=3 and fhc=2 compare only index 0 and then
                    // return 4.
                    for (int i = 0; match && (i < fhc - 1); i++) {
                        match = planned.e(i).equals(fact.e(i));
                    }
                    if (match) {
                        if (phc > fhc) {
                            step = 4;
                        }
                        else {
                            // A flag set on the fact but not on the planned value rejects the
                            // pair. The b() checks run before the h() checks, so 3 wins over 5
                            // when both could apply.
                            if (((fact.b()) && (!planned.b())) ||
                                    ((fact.h()) && (!planned.h()))) {
                                step = -1;
                            }
                            else if ((planned.b()) && (!fact.b())) {
                                step = 3;
                            }
                            else if ((planned.h()) && (!fact.h())) {
                                step = 5;
                            }
                            else {
                                // When every flag matches but g() differs, step keeps its initial
                                // -1.
                                if (planned.g() == fact.g())
                                    step = 0;
                            }
                        }
                    }
                }
            }
        }
        return step;
    }


}
