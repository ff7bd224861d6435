/*
 * Plain holder with a function string, prompt text and a nested Arguments object made only of
 * String fields. Nothing here fills them, so any field not assigned stays null. Dates and times
 * such as reminderDate or alarmTime are kept as text, not as parsed values.
 */
package dralador.number.basegpt.model;

public class ApiResult {

    public String function;
    public String promptText;
    public Arguments arguments;


    public static class Arguments {
        public String function;
        public String app;

        public String url;
        public String answer;
        public String prompt;
        public String style;
        public String info;
        public String imageDescription;

        public String message;
        public String description;
        public String searchQuery;
        public String contactName1;
        public String textResponse;


        public String question;


        public String songName;

        public String reminderText;
        public String reminderDate;


        public String alarmDate;
        public String reminderTime;
        public String alarmTime;

        public String location;

        public String stationName;

    }
}
