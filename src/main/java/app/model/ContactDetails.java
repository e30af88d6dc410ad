/*
 * Holds a name, phone, email and address as strings and moves them between Android components
 * through Parcel. The Parcel constructor and writeToParcel must use the same field order, because
 * a Parcel stores values by position, not by name. CREATOR is the hook Android calls to rebuild an
 * instance, or an array of them, from a parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactDetails implements Parcelable {

    public String name, phone, address, email;

    public ContactDetails() {}

    /**
     * Reads in the order writeToParcel wrote them: name, phone, email, address; swapping two reads
     * would put each value into the wrong field with no error raised.
     */
    public ContactDetails(Parcel parcel) {
        name = parcel.readString();
        phone = parcel.readString();
        email = parcel.readString();
        address = parcel.readString();
    }

    public String getAddress() {

        return address;
    }

    public String getName() {

        return name;
    }

    public String getPhone() {

        return phone;
    }

    public String getEmail() {

        return email;
    }

    /**
     * Zero tells Android that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Implement the writeToParcel() method, write the objects data to the parcel
     **/
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(phone);
        parcel.writeString(email);
        parcel.writeString(address);
    }

    public static final Parcelable.Creator<ContactDetails> CREATOR = new Parcelable.Creator<ContactDetails>() {
        @Override
        public ContactDetails createFromParcel(Parcel parcel) {
            return new ContactDetails(parcel);
        }

        @Override
        public ContactDetails[] newArray(int size) {
            return new ContactDetails[size];
        }
    };
}
