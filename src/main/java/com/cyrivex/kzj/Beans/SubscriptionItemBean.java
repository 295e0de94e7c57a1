/*
 * A list entry holding a name, a checked flag, a type, a deletable flag, a canJump flag and an
 * Attention string that defaults to "0". setType and setCanJump return the same instance, so they
 * can be chained after a constructor. Equality, hashing and toString all look only at name and
 * checked.
 */
package com.cyrivex.kzj.Beans;

public class SubscriptionItemBean {


    public String Attention = "0";

    public String getAttention () {
        return Attention;
    }

    public void setAttention ( String attention ) {
        Attention = attention;
    }

    /**
     * Returns this rather than void, so calls like new
     * SubscriptionItemBean(n).setType(t).setCanJump(true) can be chained in one expression.
     */
    public SubscriptionItemBean setCanJump ( boolean canJump ) {
        this.canJump = canJump;
        return this;
    }

    public SubscriptionItemBean setType ( String type ) {
        this.type = type;
        return this;
    }

   public String type;

   public boolean canJump = false;

    public String name;
    public boolean checked;

    public boolean deletable;

    public SubscriptionItemBean() {
    }

    public SubscriptionItemBean(String name) {
        this.name = name;
    }

    public SubscriptionItemBean(String name, boolean checked,String type) {
        this.name = name;
        this.checked = checked;
        this.type = type;
    }

    public SubscriptionItemBean(String name, boolean checked,boolean deletable) {
        this.name = name;
        this.checked = checked;
        this.deletable = deletable;
    }

    /**
     * Only checked and name are compared. Two items that differ only in type, deletable, canJump
     * or Attention count as equal, and two null names count as a match.
     */
    @Override
    public boolean equals ( Object o ) {
        if ( this == o ) {
            return true;
        }

        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        SubscriptionItemBean that = (SubscriptionItemBean) o;

        if ( checked != that.checked ) {
            return false;
        }
        return name != null ? name.equals( that.name ) : that.name == null;

    }

    @Override
    public int hashCode () {
        // Follows the same two fields as equals. For example, a null name with checked true gives
        // 31 * 0 + 1 = 1, and the same name with checked false gives 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + ( checked ? 1 : 0 );
        return result;
    }

    @Override
    public String toString () {
        return "SubscriptionItemBean{" +
                "checked=" + checked +
                ", name='" + name + '\'' +
                '}';
    }
}
