// Stand-in for the app store's billing (the VIP purchase): no payment can be made here, so every
// purchase answers unpaid unless a test sets it paid.
package billing;

public class Billing {
    private static boolean paid;

    public static boolean buyVip() {
        return paid;
    }

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }
}
