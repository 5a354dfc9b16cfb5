/*
 * Holds a block header's fields as a plain data object, with Lombok supplying the builder, both
 * constructors, equals, hashCode, toString and any accessors not written by hand; the all-args
 * constructor takes fields in declaration order, so reordering fields changes its signature.
 */
package net.velrivex.node.api.bean;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 区块头数据对象.
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
@ToString
public class BlockHeaderPO {

    // The hex hash of this block.
    private String hash;

    // "Time when miner started mining on this block."
    private Long minedTimestamp;

    private String version;

    private Long height;

    /**
     * Lombok keeps hand-written accessors like this one and generates only the missing ones, so
     * both kinds behave alike.
     */
    public String getPrevBlockHash() {
        return prevBlockHash;
    }

    public void setPrevBlockHash(String prevBlockHash) {
        this.prevBlockHash = prevBlockHash;
    }

    // The hex hash of the previous block.
    private String prevBlockHash;

    public String getMerkleTreeRoot() {
        return merkleTreeRoot;
    }

    public void setMerkleTreeRoot(String merkleTreeRoot) {
        this.merkleTreeRoot = merkleTreeRoot;
    }

    // The hex hash of the merkle tree root.
    private String merkleTreeRoot;

    private String minerIpPort;

    public String getMinerInfo() {
        return minerInfo;
    }

    public void setMinerInfo(String minerInfo) {
        this.minerInfo = minerInfo;
    }

    private String minerInfo;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Primitive, so an unset header reports 0 here, unlike the nullable minedTimestamp, which
     * reports null.
     */
    private long timeStamp;

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Primitive like nonce below, so both read 0 until set.
     */
    private int difficulty;

    public long getNonce() {
        return nonce;
    }

    public void setNonce(long nonce) {
        this.nonce = nonce;
    }

    private long nonce;


}
