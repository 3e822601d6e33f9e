/*
 * Encrypts or decrypts a file in place with AES, using a key built from the bytes of a fixed
 * string. Decrypt reverses encrypt only because both use the same key and the same transformation
 * string. Each method streams the data through a Cipher in 1 MiB chunks into a sibling file whose
 * name is the path plus a suffix. It then deletes the original and renames the sibling to the
 * original path, so callers keep using the same path.
 */
package com.vellania.geet.audio;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SongEncryption {

    final String logTag = SongEncryption.class.getSimpleName();

    /**
     * inputPath must name a file written by encrypt with the same key. The decrypted bytes go to
     * the path plus "decrypyted", and any file already there is overwritten.
     */
    public void decrypt(String inputPath) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {

        Log.d(logTag, "decrypt: started");

        FileInputStream input = new FileInputStream(new File(inputPath));
        BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

        FileOutputStream output = new FileOutputStream(new File(inputPath+"decrypyted"));
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);

        SecretKeySpec secretKeySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
        // A bare "AES" lets the provider pick its default mode and padding; encrypt passes the
        // same string, so both sides agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

        CipherInputStream cipherInputStream = new CipherInputStream(input, cipher);
        // 1048576 bytes is 1 MiB per read; read returns -1 at the end of the data, which ends the
        // loop.
        byte[] bytes = new byte[1048576];
        int len;
        while ((len=cipherInputStream.read(bytes))!=-1){
            output.write(bytes, 0, len);
        }
        bufferedOutputStream.flush();
        output.flush();
        output.close();
        cipherInputStream.close();
        bufferedInputStream.close();
        bufferedOutputStream.close();

        // Replace the original file with the decrypted copy
        new File(inputPath).delete();
        new File(inputPath+"decrypyted").renameTo(new File(inputPath));

        Log.d(logTag, "decrypt: finished");
    }

    /**
     * Reads the plain file directly and writes it through a CipherOutputStream into the path plus
     * "encrypted", overwriting any file already there.
     */
    public void encrypt(String inputPath) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {

        Log.d(logTag, "encrypt: started");

        File inputFile = new File(inputPath);
        FileInputStream input = new FileInputStream(inputFile);
        BufferedInputStream bufferedInputStream = new BufferedInputStream(input);

        File encrypted = new File(inputPath+"encrypted");
        FileOutputStream output = new FileOutputStream(encrypted);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);

        SecretKeySpec secretKeySpec = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        CipherOutputStream cipherOutputStream = new CipherOutputStream(bufferedOutputStream, cipher);

        int len;
        byte[] bytes = new byte[1048576];


        while ((len=input.read(bytes))!=-1){
            cipherOutputStream.write(bytes, 0, len);
        }
        cipherOutputStream.flush();
        // Closing the cipher stream runs the cipher's final step and writes the last padded block;
        // flush alone does not, so the encrypted file is complete only after this close.
        cipherOutputStream.close();
        input.close();
        bufferedInputStream.close();
        bufferedOutputStream.close();

        // Replace the original file with the encrypted copy
        new File(inputPath).delete();
        new File(inputPath+"encrypted").renameTo(new File(inputPath));

        Log.d(logTag, "encrypt: finished");
    }
}
