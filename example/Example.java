/*
 * The library's main use in a few calls, against the chain service at HOST:PORT (example/run starts
 * the stand-in and runs this against it):
 *
 *     java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java HOST:PORT
 */

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velrivex.node.api.bean.AddressSignVO;
import net.velrivex.node.api.bean.TXInputPO;
import net.velrivex.node.api.bean.TransactionDetail;
import net.velrivex.node.api.bean.request.ChargeRequest;
import net.velrivex.node.api.bean.request.ConfirmSendToRequest;
import net.velrivex.node.api.bean.request.TransactionContentPO;
import net.velrivex.node.api.bean.request.TrySendToRequest;
import net.velrivex.node.api.bean.request.UploadUidAndAddressRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.client.AbstractBaseApiClient;
import net.velrivex.node.api.client.BlockApiClient;
import net.velrivex.node.api.client.NodeApiClient;
import net.velrivex.node.api.client.PublicWalletApiClient;
import net.velrivex.node.api.client.WalletApiClient;

/**
 * Runs one flow from start to end against the service named by the first argument: node features,
 * address upload, a charge, a two-step transfer, balances and a block. Every step goes through
 * show, so the first refused call stops the rest.
 */
public class Example {

    /** Prints what a call answered; a failed call ends the example with status 1. */
    private static <T> T show(String call, BaseResponse<T> response) {
        System.out.println(call + " -> " + JSON.toJSONString(response));
        // isOk compares the status with ErrorEnum's SUCCESS status, so any other status ends the
        // run, including an HTTP code the client put there itself.
        if (!response.isOk()) {
            System.exit(1);
        }
        // The data is returned unwrapped, so later steps can use it directly, as the trySendTo
        // answer is used below.
        return response.getData();
    }

    public static void main(String[] args) {
        NodeApiClient node = NodeApiClient.getInstance();
        BlockApiClient block = BlockApiClient.getInstance();
        WalletApiClient wallet = WalletApiClient.getInstance();
        PublicWalletApiClient publicWallet = PublicWalletApiClient.getInstance();
        // All four clients get the same setup. With no argument, args[0] throws
        // ArrayIndexOutOfBoundsException before any call is made. Turning SSL off makes the
        // clients reach the host over plain HTTP.
        for (AbstractBaseApiClient client : List.of(node, block, wallet, publicWallet)) {
            client.setHost(args[0]);
            client.setSslSupport(false);
        }

        show("serverFeatures", node.serverFeatures());

        String from = "example-address-1";
        String to = "example-address-2";
        // Both addresses are registered under one user id, each with its public key and signature,
        // before any value moves between them.
        show("uploadUidAndAddress", publicWallet.uploadUidAndAddress(new UploadUidAndAddressRequest("example-user",
                List.of(new AddressSignVO("example-public-key-1", from, "example-sign-1"),
                        new AddressSignVO("example-public-key-2", to, "example-sign-2")))));
        // Charges 500 to from, with content type 0 and the amount as text, so from holds funds
        // before the transfer of 200 below.
        show("requestCharge 500", wallet.requestCharge(new ChargeRequest(from, new TransactionContentPO(0, "500"))));
        show("getBalanceByAddress " + from, publicWallet.getBalanceByAddress(from));

        // First step of the transfer: the service answers with the unsigned transaction as a JSON
        // string, not as an object.
        String unsignedTxJson = show("trySendTo 200",
                publicWallet.trySendTo(new TrySendToRequest(from, to, new TransactionContentPO(0, "200"))));
        Map<String, String> keyToSignedDataMap = new HashMap<>();
        // Each input of that transaction is keyed as txId:outputIndex, for example t1:0, and given
        // a signature text.
        for (TXInputPO input : JSON.parseObject(unsignedTxJson, TransactionDetail.class).getInputs()) {
            keyToSignedDataMap.put(input.getTxIdStr() + ":" + input.getTxOutputIndex(), "signed-by-example");
        }
        // Second step: sends the sender's public key and the signatures, together with the
        // unchanged unsigned JSON, to be confirmed.
        show("confirmSendTo", publicWallet.confirmSendTo(
                new ConfirmSendToRequest("example-public-key-1", keyToSignedDataMap, unsignedTxJson)));

        // Reads both balances again so the printed answers show the transfer's effect on each
        // side.
        show("getBalanceByAddress " + from, publicWallet.getBalanceByAddress(from));
        show("getBalanceByAddress " + to, publicWallet.getBalanceByAddress(to));

        // The base height from subscribe picks which block hashes to list. get(0) throws
        // IndexOutOfBoundsException if that list is empty.
        long height = show("subscribe", node.subscribe()).getBaseHeight();
        List<String> hashes = show("getBlockHashList " + height, block.getBlockHashList(height));
        show("getBlock", block.getBlock(hashes.get(0)));
    }
}
