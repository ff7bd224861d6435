/*
 * Holds credit allowances plus one basic plan's SKU, price and image total.
 */
package dralador.number.basegpt.model;

public class CreditSettingsModel {
    public int totalCreditsFree;
    public int creditsPerMonth;
    public String basicPlanSku;
    public String basicPlanPrice;
    public int basicPlanTotalImages;
}
