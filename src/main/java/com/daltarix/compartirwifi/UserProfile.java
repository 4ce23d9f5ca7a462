/*
 * Holds five profile strings that only the constructor sets; email is stored but has no getter,
 * and age is kept as text rather than a number.
 */
package com.daltarix.compartirwifi;

/**
 * The profile a network's owner keeps on the server.
 */
public class UserProfile {
	private String email;
	private String name;
	private String age;
	private String sex;
	private String about;

	public UserProfile(String email, String name, String age, String sex, String about) {
		this.email = email;
		this.name = name;
		this.age = age;
		this.sex = sex;
		this.about = about;
	}

	public String getName() {
		return name;
	}

	public String getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}

	public String getAbout() {
		return about;
	}
}
