package recognition;

/**
 * Stand-in for the music recognition SDK's result (not served): the service's JSON answer.
 */
public class RecognitionResult {
    private final String result;

    public RecognitionResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
