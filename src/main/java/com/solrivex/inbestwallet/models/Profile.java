/*
 * Gson model of a user profile: name parts, birth date, gender, city and three contact phones. It
 * has setters so the profile can be edited before it is sent inside a ProfileRequest. It is
 * Serializable, so Java serialization also requires Gender and City to be serializable.
 */
package com.solrivex.inbestwallet.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Profile implements Serializable {
    @SerializedName("firstName")
    @Expose
    private String firstName;
    @SerializedName("surname")
    @Expose
    private String surname;
    @SerializedName("patronymic")
    @Expose
    private String patronymic;
    /**
     * The birth date stays in the string form used by the JSON; no date parsing happens here.
     */
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("gender")
    @Expose
    private Gender gender;
    @SerializedName("city")
    @Expose
    private City city;
    /**
     * The three contact numbers are independent optional strings; any of them may be null.
     */
    @SerializedName("contactPhone1")
    @Expose
    private String contactPhone1;
    @SerializedName("contactPhone2")
    @Expose
    private String contactPhone2;
    @SerializedName("contactPhone3")
    @Expose
    private String contactPhone3;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    /**
     * Surname, first name and patronymic, as far as they are filled in.
     */
    public String getFullName() {
        // Joins the surname, first name and patronymic, in that order, skipping null and empty
        // parts, with one space between kept parts. Example: surname "S", first name null and
        // patronymic "P" give "S P". When all three are missing the result is the empty string.
        String fullName = "";
        for (String part : new String[]{surname, firstName, patronymic}) {
            // The separator is added only when something is already in the result, so the output
            // never starts with a space or has a doubled one.
            if (part != null && part.length() > 0) fullName += (fullName.length() > 0 ? " " : "") + part;
        }
        return fullName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getContactPhone1() {
        return contactPhone1;
    }

    public void setContactPhone1(String contactPhone1) {
        this.contactPhone1 = contactPhone1;
    }

    public String getContactPhone2() {
        return contactPhone2;
    }

    public void setContactPhone2(String contactPhone2) {
        this.contactPhone2 = contactPhone2;
    }

    public String getContactPhone3() {
        return contactPhone3;
    }

    public void setContactPhone3(String contactPhone3) {
        this.contactPhone3 = contactPhone3;
    }
}
