package tls;

/**
 * The value class behind IntQuad.create: holds the four boxed values as given.
 */
final class IntQuadImpl extends IntQuad {
    private final Integer first;
    private final Integer second;
    private final Integer third;
    private final Integer fourth;

    IntQuadImpl(Integer first, Integer second, Integer third, Integer fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    Integer getFirstValue() {
        return first;
    }

    @Override
    Integer getSecondValue() {
        return second;
    }

    @Override
    Integer getThirdValue() {
        return third;
    }

    @Override
    Integer getFourthValue() {
        return fourth;
    }
}
