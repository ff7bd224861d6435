/*
 * Per-user credit record: identity, monthly allowance and usage, lifetime usage, period start and
 * end dates, purchase order, plan name and extra credits.
 */
package dralador.number.basegpt.model;

import java.util.Date;

public class UserCreditsModel {
    public String userId;
    public String userName;
    public String userEmail;
    public int totalCreditsThisMonth;
    public int totalCreditUsedThisMonth;
    public int totalCreditUsedLifetime;
    public Date startDate;
    public Date endDate;
    public String purchasedOrderId;
    public String subscriptionPlan;
    public int extraCredits;
}
