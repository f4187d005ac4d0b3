package com.nortazo.constants;

//application's constant entities
public class Constants {
}
