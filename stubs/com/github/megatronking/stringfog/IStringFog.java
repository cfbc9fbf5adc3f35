// Stand-in for the old StringFog interface (com.github.megatronking.stringfog): Maven Central
// serves only 5.0.0, whose IStringFog has another API. Only the members this project implements.
package com.github.megatronking.stringfog;

public interface IStringFog {

    String encrypt(String data, String key);

    String decrypt(String data, String key);

    boolean overflow(String data, String key);
}
