/*
 * Holds one transaction as plain data: top-level fields plus arrays of nested input and output
 * records, each with a script sub-object. Lombok generates accessors and constructors, and
 * builders for the outer, input and output classes.
 */
package net.velrivex.node.api.bean;

import javax.annotation.Nonnull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CircleTransaction {

    /**
     * Input record; its fields stay null unless set through setters or the builder.
     */
    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class VIn{
        private String txid;

        private Integer vout;

        private VinScriptSignature scriptSig;

        private String[] txinwitness;

        private Integer sequence;

        private String[] addresses;

        private String value;



    }

    @Getter
    @Setter
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class VOut{
        private String value;

        private Integer n;

        private ScriptPubKey scriptPubKey;
    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class VinScriptSignature{
        private String asm;
        private String hex;

    }

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ScriptPubKey{
        private String asm;

        private String hex;

        private String type;

        private String[] addresses;
    }

    @Nonnull
    private String txid;

    @Nonnull
    private Integer type;

    @Nonnull
    private String hash;

    @Nonnull
    private Integer version;

    @Nonnull
    private Integer size;

    @Nonnull
    private Integer vsize;

    @Nonnull
    private Float weight;

    @Nonnull
    private Long locktime;

    @Nonnull
    private VIn[] vin;

    @Nonnull
    private VOut[] vout;

    private String blockhash;

    private Integer confirmations;

    @Nonnull
    private Long time;

    private Long blocktime;

}
