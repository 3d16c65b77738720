/*
 * Picks names from two fixed lists through one shared Random. generateName joins an independent
 * first-name draw and surname draw with a single space, so 30 first names and 24 surnames give 720
 * full names and repeats can occur. Every result is two capitalised words.
 */
package com.weldavio.util;

import java.util.Random;

/**
 * Random villager names: a first name and a surname, each drawn from its own list.
 */
public class NameGenerator {
    
    private static final Random RANDOM = new Random();
    
    private static final String[] FIRST_NAMES = {
        "Ada", "Alaric", "Bram", "Brenna", "Cedric", "Clara", "Dorian", "Elsie", "Edmund", "Fiona",
        "Gareth", "Greta", "Hugo", "Ingrid", "Jasper", "Juniper", "Leopold", "Lena", "Magnus", "Mira",
        "Nolan", "Odette", "Percival", "Rosalind", "Silas", "Tamsin", "Ulric", "Vera", "Wendell", "Yara"
    };
    
    private static final String[] LAST_NAMES = {
        "Ashdown", "Barley", "Brook", "Copperfield", "Dale", "Emberly", "Fairweather", "Fletcher",
        "Greenhill", "Hawthorne", "Ironwood", "Kettle", "Larkspur", "Millstone", "Oakley", "Pebble",
        "Quill", "Rowan", "Stonebridge", "Thatcher", "Underhill", "Wheatley", "Willowby", "Yarrow"
    };
    
    public static String generateFirstName() {
        // nextInt(length) gives 0 to length minus 1, so the index always lands inside the array.
        return FIRST_NAMES[RANDOM.nextInt(FIRST_NAMES.length)];
    }
    
    public static String generateLastName() {
        return LAST_NAMES[RANDOM.nextInt(LAST_NAMES.length)];
    }
    
    public static String generateName() {
        return generateFirstName() + " " + generateLastName();
    }
}
