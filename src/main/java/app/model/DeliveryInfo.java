/*
 * Holds one delivery address, made of a name, street and city, plus a flag for whether it is
 * active.
 */
package app.model;

public class DeliveryInfo  {

    public String street, city, name;
    /**
     * A boxed Boolean, so active is null until set, and unboxing it before then throws
     * NullPointerException.
     */
    public Boolean active;

    /**
     * Leaves every field null until a setter or direct field write fills it.
     */
    public DeliveryInfo() {}

    public DeliveryInfo(String country, String name, String street, String city, String state, Boolean active) {
        this.name = name;
        this.street = street;
        this.city = city;
        this.active = active;
    }

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public Boolean getActive() {
        return active;
    }

    public String getName() {
        return name;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }
}
