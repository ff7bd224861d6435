/*
 * Abstract holder of four Integer values read through ordered getters; create returns an
 * IntQuadImpl built from its arguments in order.
 */
package tls;

abstract class IntQuad {

        abstract Integer getFirstValue();

        abstract Integer getSecondValue();

        abstract Integer getThirdValue();

        abstract Integer getFourthValue();

         static IntQuad create(Integer first, Integer second, Integer third, Integer fourth) {
            return new IntQuadImpl(first, second, third, fourth);
        }
    }
