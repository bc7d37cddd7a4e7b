/*
 * Encrypts and decrypts strings with triple DES in ECB mode with PKCS5 padding, keyed by the bytes
 * of a 24-character string, and carries the ciphertext as uppercase hex. Both methods return an
 * empty string when the key is not 24 characters or the cipher throws. Callers therefore cannot
 * tell a failure from an empty plaintext.
 */
package tw.net.drateria.assistant113.action.sdk;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class TripleDesCodec {
    private static String hexDigits = "0123456789ABCDEF";

    public static String encrypt( String content , String keyText)
    {
        byte[] data;

        String text ="";


        if( keyText == null || keyText.length() != 24  ){
            return text;
        }

        final SecretKeySpec key = new SecretKeySpec(keyText.getBytes(), "DESede");


        try{

            final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key);


            data = cipher.doFinal(content.getBytes("UTF-8"));

            StringBuffer buffer = new StringBuffer();

            for (int ix=0; ix<data.length;++ix)
            {
                // %02X writes two digits per byte, e.g. -1 becomes FF, so the output is twice as
                // long as the ciphertext.
                buffer.append(String.format("%02X", data[ix]));
            }


            text = buffer.toString();

        }catch(Exception ex){

        }

        return text ;
    }

    public static String decrypt( String content , String keyText)
    {
        byte[] data = null;

        String text ="";

        if( keyText == null || keyText.length() != 24  ){
            return text;
        }

        // Null or empty content decrypts to an empty string, which is how an unset cached device
        // id comes back.
        if(ApiRequest.isEmpty(content) ){
            return "";
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream( content.length() / 2 );


        final SecretKeySpec key = new SecretKeySpec(keyText.getBytes(), "DESede");


        try{

            for( int ix =0 ;ix < content.length() ; ix+=2 )
            {
                // Each hex pair becomes one byte; for example, 'A' and '5' give 10<<4 | 5 = 165.
                // Only uppercase digits are found in hexDigits, and an odd-length string throws at
                // charAt, so the result is empty.
                int bt = hexDigits.indexOf( content.charAt(ix) ) << 4;
                bt |= hexDigits.indexOf( content.charAt(ix+1));

                output.write( bt );

                data = output.toByteArray();

            }

            final Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, key);


            // A wrong key or damaged data makes doFinal throw, which leaves the result empty.
            data = cipher.doFinal(data);

            text =  new String( data, "UTF-8");


        }catch(Exception ex){

            ex.printStackTrace();

        }

        return text ;
    }
}
