/*
 * A stand-in for the remote chain service that the clients call: not the real service. It keeps a
 * plain chain, accounts and an asset store in memory, with no real cryptography, mining, network or
 * persistence, and answers every path of path.properties. Start it on the library's class path:
 *
 *     java -cp "target/classes:$(cat target/classpath.txt)" stubs/ChainServiceStub.java PORT
 */

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import net.velrivex.node.api.bean.AddressAssetsInfo;
import net.velrivex.node.api.bean.AddressSignVO;
import net.velrivex.node.api.bean.AddressTxInfo;
import net.velrivex.node.api.bean.AddressUTXOInfo;
import net.velrivex.node.api.bean.AssetsInfo;
import net.velrivex.node.api.bean.BalanceVO;
import net.velrivex.node.api.bean.BaseNodeInfoPO;
import net.velrivex.node.api.bean.BlockHeaderPO;
import net.velrivex.node.api.bean.BlockPO;
import net.velrivex.node.api.bean.BlockTailsPO;
import net.velrivex.node.api.bean.CircleTransaction;
import net.velrivex.node.api.bean.ContactPO;
import net.velrivex.node.api.bean.HeartBeatPO;
import net.velrivex.node.api.bean.HistoryItemVO;
import net.velrivex.node.api.bean.HistoryTxVO;
import net.velrivex.node.api.bean.MemoryPoolTxVO;
import net.velrivex.node.api.bean.TXDetailVO;
import net.velrivex.node.api.bean.TXInputPO;
import net.velrivex.node.api.bean.TXOutputPO;
import net.velrivex.node.api.bean.TransactionDetail;
import net.velrivex.node.api.bean.TransactionInfo;
import net.velrivex.node.api.bean.UnSpentVO;
import net.velrivex.node.api.bean.UserInfoPO;
import net.velrivex.node.api.bean.UserLoginPO;
import net.velrivex.node.api.bean.UserLoginResult;
import net.velrivex.node.api.bean.UserRegisterPO;
import net.velrivex.node.api.bean.WalletSpentInfo;
import net.velrivex.node.api.bean.request.AssetsUploadRequest;
import net.velrivex.node.api.bean.request.ChargeRequest;
import net.velrivex.node.api.bean.request.ConfirmSendToRequest;
import net.velrivex.node.api.bean.request.PayRequest;
import net.velrivex.node.api.bean.request.ResetLoginPasswordRequest;
import net.velrivex.node.api.bean.request.SearchTransactionRequest;
import net.velrivex.node.api.bean.request.SendToRequest;
import net.velrivex.node.api.bean.request.SendVerifyCodeRequest;
import net.velrivex.node.api.bean.request.TransactionContentPO;
import net.velrivex.node.api.bean.request.TrySendToRequest;
import net.velrivex.node.api.bean.request.UploadUidAndAddressRequest;
import net.velrivex.node.api.bean.request.UserPayPasswordRequest;
import net.velrivex.node.api.bean.response.BaseResponse;
import net.velrivex.node.api.bean.response.PagedResponse;
import net.velrivex.node.api.config.PathConfig;
import net.velrivex.node.api.constants.ErrorEnum;
import net.velrivex.node.api.exception.BlockchainException;
import net.velrivex.node.api.util.DateUtil;
import net.velrivex.node.api.util.ParameterCheck;
import net.velrivex.node.api.util.Sha256Utils;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

public class ChainServiceStub {

    interface Call {
        Object answer(Req r) throws Exception;
    }

    /** One request: its query, its JSON body and its session key. */
    record Req(Map<String, String> query, String body, String session) {
        String q(String name) {
            return query.get(name);
        }

        long l(String name) {
            return Long.parseLong(q(name));
        }

        int i(String name) {
            return Integer.parseInt(q(name));
        }

        <T> T body(Class<T> type) {
            return JSON.parseObject(body, type);
        }
    }

    record Addr(String publicKey, String pubKeyHash) {
    }

    record Utxo(TransactionDetail tx, TXOutputPO out) {
    }

    record Code(String code, long issued) {
    }

    static class User {
        String userId;
        String phone;
        String email;
        String password;
        String payPassword;
        UserInfoPO info = new UserInfoPO();
        final List<ContactPO> contacts = new ArrayList<>();
        final List<String> wallets = new ArrayList<>();
    }

    private final int port;
    private final String self;
    private final Random random = new Random();
    private final String nodePublicKey = randomHex(33);
    private final Map<String, Call> routes = new HashMap<>();

    private final List<BlockPO> blocks = new ArrayList<>();
    /** Every transaction by txid, in the chain or in the mempool. */
    private final Map<String, TransactionDetail> txs = new HashMap<>();
    private final List<TransactionDetail> chain = new ArrayList<>();
    private final List<TransactionDetail> mempool = new ArrayList<>();
    private final Map<String, Addr> addrs = new HashMap<>();
    private final Map<String, List<String>> uidAddresses = new HashMap<>();
    private final Map<String, AssetsUploadRequest> assets = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /** Verification codes and sessions, by userId. */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private long txCount;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        ChainServiceStub stub = new ChainServiceStub(port);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("chain service stand-in listening on " + stub.self);
    }

    ChainServiceStub(int port) {
        this.port = port;
        this.self = "127.0.0.1:" + port;
        commit(null);
        PathConfig p = PathConfig.getInstance();

        routes.put(p.getSubscribe(), r -> new HeartBeatPO(top(), List.of(self)));
        routes.put(p.getServerFeatures(), r -> BaseNodeInfoPO.builder().version("1").role("stand-in")
                .protolVersion("1").publicIP("127.0.0.1").localIP("127.0.0.1")
                .port(port).baseHeight(top())
                .publicKey(nodePublicKey).build());
        routes.put(p.getBroadcastTransaction(), r -> broadcast(r.body(CircleTransaction.class)));

        routes.put(p.getUpload(), this::upload);
        routes.put(p.getDownload(), r -> {
            AssetsUploadRequest a = assets.get(r.q("uuid"));
            if (a == null || !String.valueOf(a.getDataType()).equals(r.q("dataType"))) {
                throw new BlockchainException(ErrorEnum.DATA_NOT_EXIST);
            }
            return a.getBase64Data();
        });

        routes.put(p.getBlockchainHashListPath(), r -> blocksFrom(r.l("baseHeight")).stream()
                .map(b -> b.getHeader().getHash()).collect(Collectors.toList()));
        routes.put(p.getBlockchainHeaderListPath(), r -> blocksFrom(r.l("baseHeight")).stream()
                .map(BlockPO::getHeader).collect(Collectors.toList()));
        routes.put(p.getBlockchainPath(), r -> block(r.q("hash")));
        routes.put(p.getBlockchainDataPath(), r -> block(r.q("hash")).getDataHexStr());
        routes.put(p.getBlockchainTailsHashListPath(), r -> top() >= r.l("baseHeight")
                ? List.of(topBlock().getHeader().getHash()) : List.of());
        routes.put(p.getBlockchainTailsPOPath(), r -> tails(block(r.q("hash")).getHeader()));

        routes.put(p.getTransactionByTxIdPath(), r -> tx(r.q("txId")));
        routes.put(p.getTransactionsByTxIdList(), r -> JSON.parseArray(r.body(), String.class).stream()
                .map(txs::get).filter(Objects::nonNull).collect(Collectors.toList()));
        routes.put(p.getSearchTxByTxIdPath(), r -> txs.values().stream()
                .filter(t -> t.getTxIdHexStr().contains(StringUtils.defaultString(r.q("txId"))))
                .collect(Collectors.toList()));
        routes.put(p.getSearchTxByAddressPath(), r -> {
            String address = r.q("address");
            List<TransactionDetail> page = after(chainTxsOf(address), TransactionDetail::getTxIdHexStr, r.q("txId"), r.i("limit"));
            return new AddressTxInfo(address, addr(address).pubKeyHash(), page,
                    page.isEmpty() ? null : page.get(page.size() - 1).getTxIdHexStr());
        });
        routes.put(p.getSearchUTXOsPath(), r -> {
            String address = r.q("address");
            List<TXOutputPO> outputs = unspent(address, null).stream().map(Utxo::out).collect(Collectors.toList());
            return new AddressUTXOInfo(address, addr(address).pubKeyHash(),
                    after(outputs, TXOutputPO::getTxIdStr, r.q("txId"), r.i("limit")));
        });

        routes.put(p.getRequestCharge(), r -> {
            ChargeRequest q = r.body(ChargeRequest.class);
            commit(transfer(null, q.getAddress(), q.getTransContent()));
            return true;
        });
        routes.put(p.getPubKeyHashFromAddress(), r -> addr(r.q("address")).pubKeyHash());
        routes.put(p.getBalanceOfAddress(), r -> balance(r.q("address")).getConfirmed());
        routes.put(p.getBalanceOfAddressList(), r -> addressList(r).stream().map(this::balance).collect(Collectors.toList()));
        routes.put(p.getGetBalanceByAddress(), r -> balance(r.q("address")));
        routes.put(p.getAssetsOfAddress(), this::assetsOfAddress);
        routes.put(p.getGetAssetsOfAddress(), this::assetsOfAddress);
        routes.put(p.getGetMemoryPool(), r -> {
            addr(r.q("address"));
            return mempool.stream().filter(touching(r.q("address")))
                    .map(t -> new MemoryPoolTxVO(t.getTxIdHexStr(), top() + 1, fee(t)))
                    .collect(Collectors.toList());
        });
        routes.put(p.getGetHistoryBatch(), r -> addressList(r).stream()
                .map(a -> new HistoryTxVO(a, chainTxsOf(a).stream()
                        .map(t -> new HistoryItemVO(t.getTxIdHexStr(), t.getType(), t.getHeight()))
                        .collect(Collectors.toList())))
                .collect(Collectors.toList()));
        routes.put(p.getListUnspentBatch(), r -> addressList(r).stream()
                .flatMap(a -> unspent(a, null).stream())
                .map(u -> new UnSpentVO(owner(u.out()), u.tx().getTxIdHexStr(), u.out().getIdx(), u.out().getValue()))
                .collect(Collectors.toList()));
        routes.put(p.getTXDetail(), r -> {
            TransactionDetail t = tx(r.q("txId"));
            TXOutputPO o = output(t, r.i("txOutputIdx"));
            return TXDetailVO.builder().totalHeight(top()).blockHeight(t.getHeight()).blockHash(t.getBlockHash())
                    .blockDifficulty(0).txId(t.getTxIdHexStr()).txOutputIdx(o.getIdx())
                    .txType(String.valueOf(t.getType())).txValue(o.getValue()).txAddress(owner(o))
                    .txStatus(String.valueOf(o.getStatus()))
                    .txCreateTime(DateUtil.formatDateTime(new Date(t.getCreateTime()))).build();
        });

        routes.put(p.getUploadUidAndAddress(), r -> {
            UploadUidAndAddressRequest q = r.body(UploadUidAndAddressRequest.class);
            if (q.getAddressSignBeanList() == null || q.getAddressSignBeanList().isEmpty()) {
                throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
            }
            q.getAddressSignBeanList().forEach(vo -> ParameterCheck.checkEmptyParameters(vo.getAddress(), vo.getPublicKey()));
            for (AddressSignVO vo : q.getAddressSignBeanList()) {
                addrs.put(vo.getAddress(), new Addr(vo.getPublicKey(), Sha256Utils.sha256(vo.getPublicKey())));
                uidAddresses.computeIfAbsent(q.getUid(), k -> new ArrayList<>()).add(vo.getAddress());
            }
            return true;
        });
        routes.put(p.getGetAddressByUid(), r -> uidAddresses.getOrDefault(r.q("uid"), List.of()));
        routes.put(p.getSearchTransaction(), r -> {
            SearchTransactionRequest q = r.body(SearchTransactionRequest.class);
            addr(q.getAddress());
            return infos(List.of(q.getAddress())).stream()
                    .filter(i -> StringUtils.isBlank(q.getInOut()) || q.getInOut().equals(i.getInOut()))
                    .filter(i -> q.getTransactionContent() == null
                            || Objects.equals(q.getTransactionContent().getType(), i.getTxType()))
                    .collect(Collectors.toList());
        });
        routes.put(p.getTrySendTo(), r -> JSON.toJSONString(tryTransfer(r)));
        routes.put(p.getBuildTransaction(), this::tryTransfer);
        routes.put(p.getConfirmSendTo(), r -> confirm(r.body(ConfirmSendToRequest.class)));

        for (String path : List.of(p.getSendVerifyCode(), p.getSendRegisterVerifyCode(), p.getSendPayVerifyCode(),
                p.getSendResetPasswordVerifyCode())) {
            routes.put(path, r -> {
                SendVerifyCodeRequest q = r.body(SendVerifyCodeRequest.class);
                return sendCode(q.getPhone(), q.getEmail());
            });
        }
        for (String path : List.of(p.getVerifyCode(), p.getRegisterVerifyCode(), p.getPayVerifyCode(),
                p.getResetPasswordVerifyCode())) {
            routes.put(path, r -> sendCode(r.q("phone"), null));
        }
        routes.put(p.getRegister(), r -> {
            UserRegisterPO q = r.body(UserRegisterPO.class);
            q.validate();
            checkPasswords(q.getPasswordInput1(), q.getPasswordInput2(), 8, ErrorEnum.USER_PASSWORD_NOT_LONG_ENOUGH);
            if (users.containsKey(q.getUserId())) {
                throw new BlockchainException(ErrorEnum.USER_ACCOUNT_NAME_DUPLICATE);
            }
            useCode(q.getUserId(), q.getVerifyCode());
            User u = new User();
            u.userId = q.getUserId();
            u.phone = q.getPhone();
            u.email = q.getEmail();
            u.password = q.getPasswordInput1();
            users.put(u.userId, u);
            return true;
        });
        routes.put(p.getLogin(), r -> {
            UserLoginPO q = r.body(UserLoginPO.class);
            User u = user(accountId(q.getPhone(), q.getEmail()));
            if (!u.password.equals(q.getPassword())) {
                throw new BlockchainException(ErrorEnum.USER_ACCOUNT_PASSWORD_ERROR);
            }
            String sessionKey = randomHex(16);
            sessions.put(sessionKey, u.userId);
            return new UserLoginResult(u.userId, sessionKey);
        });
        routes.put(p.getLogout(), r -> {
            session(r);
            sessions.remove(r.session());
            return true;
        });
        routes.put(p.getResetPassword(), r -> {
            ResetLoginPasswordRequest q = r.body(ResetLoginPasswordRequest.class);
            ParameterCheck.checkNullParameters(q.getAccount());
            User u = user(accountId(q.getAccount().getPhone(), q.getAccount().getEmail()));
            checkPasswords(q.getPassword1(), q.getPassword2(), 8, ErrorEnum.USER_PASSWORD_NOT_LONG_ENOUGH);
            useCode(u.userId, q.getVerifyCode());
            u.password = q.getPassword1();
            return true;
        });
        routes.put(p.getAddContacts(), r -> {
            User u = session(r);
            ContactPO q = r.body(ContactPO.class);
            ParameterCheck.checkEmptyParameters(q.getName());
            u.contacts.add(q);
            return true;
        });
        routes.put(p.getListContacts(), r -> session(r).contacts);
        routes.put(p.getSetPayPassword(), r -> {
            User u = session(r);
            UserPayPasswordRequest q = r.body(UserPayPasswordRequest.class);
            checkPasswords(q.getPassword1(), q.getPassword2(), 6, ErrorEnum.USER_PASSWORD_NOT_LONG_ENOUGH2);
            useCode(u.userId, q.getVerifyCode());
            u.payPassword = q.getPassword1();
            return true;
        });
        routes.put(p.getHavePayPassword(), r -> session(r).payPassword != null);
        routes.put(p.getSaveOrUpdateUserInfo(), r -> {
            session(r).info = r.body(UserInfoPO.class);
            return true;
        });
        routes.put(p.getUserInfo(), r -> {
            User u = session(r);
            return new UserInfoPO(u.info.getNickName(), u.phone, u.email);
        });

        routes.put(p.getCreateWallet(), r -> {
            String publicKey = randomHex(33);
            String pubKeyHash = Sha256Utils.sha256(publicKey);
            String address = "V" + Sha256Utils.doubleHash(pubKeyHash).substring(0, 33);
            addrs.put(address, new Addr(publicKey, pubKeyHash));
            session(r).wallets.add(address);
            return address;
        });
        routes.put(p.getListWallet(), r -> user(accountId(r.q("phone"), null)).wallets);
        routes.put(p.getListPubkey(), r -> user(accountId(r.q("phone"), null)).wallets.stream()
                .map(a -> addr(a).publicKey()).collect(Collectors.toList()));
        routes.put(p.getListPubkeyHash(), r -> user(accountId(r.q("phone"), null)).wallets.stream()
                .map(a -> addr(a).pubKeyHash()).collect(Collectors.toList()));
        routes.put(p.getBalanceOfWallet(), r -> session(r).wallets.stream()
                .map(a -> new WalletSpentInfo(a, balance(a).getConfirmed(), chain.stream()
                        .filter(t -> t.getType() == 0).flatMap(t -> t.getOutputs().stream())
                        .filter(o -> o.getStatus() == 1 && a.equals(owner(o)))
                        .mapToLong(o -> Long.parseLong(o.getValue())).sum()))
                .collect(Collectors.toList()));
        routes.put(p.getAssetsOfWallet(), r -> {
            List<String> wallets = session(r).wallets;
            return new AssetsInfo(wallets.stream().mapToLong(a -> balance(a).getConfirmed()).sum(),
                    wallets.stream().mapToInt(a -> unspent(a, 1).size()).sum(),
                    wallets.stream().mapToInt(a -> unspent(a, 2).size()).sum(), wallets.size());
        });
        routes.put(p.getSendTo(), r -> {
            User u = session(r);
            SendToRequest q = r.body(SendToRequest.class);
            String to = StringUtils.isNotBlank(q.getAddress()) ? q.getAddress()
                    : firstWallet(StringUtils.isNotBlank(q.getReceivePhone()) ? accountId(q.getReceivePhone(), null)
                            : accountId(null, q.getEmail()));
            return pay(u, q.getFrom(), to, q.getTransContent(), q.getPayPassword());
        });
        routes.put(p.getPay(), r -> {
            PayRequest q = r.body(PayRequest.class);
            return pay(session(r), q.getFrom(), q.getTo(), q.getTransContent(), q.getPayPassword());
        });
        routes.put(p.getLetMeTry(), r -> {
            String wallet = firstWallet(session(r).userId);
            commit(transfer(null, wallet, new TransactionContentPO(0, "100")));
            return infos(List.of(wallet)).get(0);
        });
        routes.put(p.getSearchTxByType(), r -> {
            int type = r.i("type");
            return page(r, i -> i.getTxType() == type);
        });
        routes.put(p.getSearchTxByTime(), r -> {
            long startTime = r.l("startTime");
            long endTime = r.l("endTime");
            return page(r, i -> Long.parseLong(i.getTimestamp()) >= startTime && Long.parseLong(i.getTimestamp()) <= endTime);
        });
    }

    /*************************** HTTP ***************************/

    private void handle(HttpExchange exchange) throws IOException {
        Call call = routes.get(exchange.getRequestURI().getPath());
        if (call == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : StringUtils.split(StringUtils.defaultString(rawQuery), '&')) {
            query.put(URLDecoder.decode(StringUtils.substringBefore(pair, "="), StandardCharsets.UTF_8),
                    URLDecoder.decode(StringUtils.substringAfter(pair, "="), StandardCharsets.UTF_8));
        }
        Req req = new Req(query, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                exchange.getRequestHeaders().getFirst("AuthorizationV2"));
        Object answer;
        try {
            Object data = call.answer(req);
            answer = data instanceof BaseResponse ? data : new BaseResponse<>(data, ErrorEnum.SUCCESS.getStatus(), ErrorEnum.SUCCESS.getMsg());
        } catch (BlockchainException e) {
            answer = new BaseResponse<>(null, e.getStatus(), e.getMessage());
        } catch (IllegalArgumentException | JSONException e) {
            answer = new BaseResponse<>(null, ErrorEnum.PARAMS_ERROR.getStatus(), ErrorEnum.PARAMS_ERROR.getMsg() + e.getMessage());
        } catch (Exception e) {
            answer = new BaseResponse<>(null, ErrorEnum.SERVER_ERROR.getStatus(), ErrorEnum.SERVER_ERROR.getMsg() + e);
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /*************************** chain ***************************/

    private long top() {
        return blocks.size() - 1;
    }

    private BlockPO topBlock() {
        return blocks.get(blocks.size() - 1);
    }

    private List<BlockPO> blocksFrom(long baseHeight) {
        return blocks.subList((int) Math.min(Math.max(baseHeight, 0), blocks.size()), blocks.size());
    }

    private BlockPO block(String hash) {
        return blocks.stream().filter(b -> b.getHeader().getHash().equals(hash)).findFirst()
                .orElseThrow(() -> new BlockchainException(ErrorEnum.DATA_NOT_EXIST));
    }

    private BlockTailsPO tails(BlockHeaderPO h) {
        CRC32 crc32 = new CRC32();
        crc32.update(h.getHash().getBytes(StandardCharsets.UTF_8));
        return new BlockTailsPO(h.getHeight(), h.getHeight(), h.getHash(), (int) crc32.getValue(),
                h.getPrevBlockHash(), (byte) (h.getHeight() == top() ? 1 : 0));
    }

    /** Makes a new block of the mempool and tx (when given), and spends the outputs they take in. */
    private void commit(TransactionDetail tx) {
        List<TransactionDetail> taken = new ArrayList<>(mempool);
        mempool.clear();
        if (tx != null) {
            taken.add(tx);
        }
        long height = blocks.size();
        long now = System.currentTimeMillis();
        String prevHash = blocks.isEmpty() ? "" : topBlock().getHeader().getHash();
        String root = Sha256Utils.doubleHash(taken.stream().map(TransactionDetail::getTxIdHexStr).collect(Collectors.joining()));
        String hash = Sha256Utils.doubleHash(prevHash + root + height + now);
        for (TransactionDetail t : taken) {
            for (TXInputPO in : t.getInputs()) {
                output(tx(in.getTxIdStr()), in.getTxOutputIndex()).setStatus(1);
            }
            t.setHeight(height);
            t.setBlockHash(hash);
            t.setMinedTimestamp(now);
            txs.put(t.getTxIdHexStr(), t);
            chain.add(t);
        }
        chain.forEach(t -> t.setConfirmations(height - t.getHeight() + 1));
        BlockHeaderPO header = BlockHeaderPO.builder().hash(hash).height(height).prevBlockHash(prevHash)
                .merkleTreeRoot(root).timeStamp(now).minedTimestamp(now).version("1").minerIpPort(self)
                .minerInfo(self).build();
        blocks.add(new BlockPO(header, Hex.encodeHexString(JSON.toJSONString(taken).getBytes(StandardCharsets.UTF_8))));
    }

    private TransactionDetail tx(String txId) {
        TransactionDetail t = txs.get(txId);
        if (t == null) {
            throw new BlockchainException(ErrorEnum.TX_NOT_EXISTED);
        }
        return t;
    }

    private static TXOutputPO output(TransactionDetail t, int idx) {
        return t.getOutputs().stream().filter(o -> o.getIdx() == idx).findFirst()
                .orElseThrow(() -> new BlockchainException(ErrorEnum.TX_NOT_EXISTED));
    }

    private static String owner(TXOutputPO o) {
        return o.getAddressList().get(0);
    }

    private static String sender(TransactionDetail t) {
        return t.getInputs().isEmpty() ? null : t.getInputs().get(0).getAddressList().get(0);
    }

    /** A value as an amount of coin: 0 for an output of another type. */
    private static long coin(String value, TransactionDetail t) {
        return t.getType() == 0 ? Long.parseLong(value) : 0;
    }

    private static Predicate<TransactionDetail> touching(String address) {
        return t -> address.equals(sender(t)) || t.getOutputs().stream().anyMatch(o -> address.equals(owner(o)));
    }

    private List<TransactionDetail> chainTxsOf(String address) {
        addr(address);
        return chain.stream().filter(touching(address)).collect(Collectors.toList());
    }

    /** The items after the last one whose key is after (all when it is empty or "null"), at most limit. */
    private static <T> List<T> after(List<T> items, java.util.function.Function<T, String> key, String after, int limit) {
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            if (key.apply(items.get(i)).equals(after)) {
                start = i + 1;
            }
        }
        return items.subList(start, Math.min(items.size(), start + Math.max(limit, 0)));
    }

    /** The outputs of that type (any when null) that the chain holds unspent for the address. */
    private List<Utxo> unspent(String address, Integer type) {
        addr(address);
        List<Utxo> list = new ArrayList<>();
        for (TransactionDetail t : chain) {
            for (TXOutputPO o : t.getOutputs()) {
                if (o.getStatus() == 0 && address.equals(owner(o)) && (type == null || type.equals(t.getType()))) {
                    list.add(new Utxo(t, o));
                }
            }
        }
        return list;
    }

    private boolean pending(String txId, int idx) {
        return mempool.stream().flatMap(t -> t.getInputs().stream())
                .anyMatch(i -> i.getTxIdStr().equals(txId) && i.getTxOutputIndex() == idx);
    }

    /** The chain's output, which must be neither spent nor taken by a mempool transaction. */
    private TXOutputPO spendable(String txId, int idx) {
        TransactionDetail t = tx(txId);
        TXOutputPO o = output(t, idx);
        if (t.getBlockHash() == null || o.getStatus() != 0 || pending(txId, idx)) {
            throw new BlockchainException(ErrorEnum.TX_USED_TWICE);
        }
        return o;
    }

    private static TXInputPO input(TXOutputPO o, int serialNO, Addr sender) {
        return new TXInputPO(o.getTxIdStr(), o.getIdx(), sender.publicKey(), o.getValue(), serialNO, o.getAddressList());
    }

    private TXOutputPO output(String to, int idx, String value) {
        return new TXOutputPO(null, idx, 0, value, addr(to).pubKeyHash(), List.of(to));
    }

    /** A new transaction with its id: the outputs take it as theirs. */
    private TransactionDetail detail(Integer type, List<TXInputPO> inputs, List<TXOutputPO> outputs, String txId) {
        TransactionDetail t = TransactionDetail.builder().type(type).inputs(inputs).outputs(outputs)
                .createTime(System.currentTimeMillis()).confirmations(0L)
                .sendersPubKeyHash(inputs.stream().map(i -> addr(i.getAddressList().get(0)).pubKeyHash()).distinct().collect(Collectors.toList()))
                .receiversPubKeyHash(outputs.stream().map(TXOutputPO::getLockScript).distinct().collect(Collectors.toList()))
                .build();
        t.setTxIdHexStr(txId != null ? txId : Sha256Utils.doubleHash(JSON.toJSONString(t) + (++txCount)));
        outputs.forEach(o -> o.setTxIdStr(t.getTxIdHexStr()));
        return t;
    }

    /**
     * The one transfer routine: moves content from one address to another (mints it when from is
     * null). A coin transfer spends the sender's unspent coin outputs until they cover the value and
     * sends the change back; a type 1 or 2 transfer moves the output of that type and value.
     */
    private TransactionDetail transfer(String from, String to, TransactionContentPO content) {
        ParameterCheck.checkNullParameters(content);
        ParameterCheck.checkValueBetween(content.getType(), 0, 2);
        ParameterCheck.checkEmptyParameters(content.getValue());
        int type = content.getType();
        long want = type == 0 ? Long.parseLong(content.getValue()) : 0;
        if (type == 0) {
            ParameterCheck.checkValueBetween(want, 1L, Long.MAX_VALUE);
        }
        List<TXInputPO> inputs = new ArrayList<>();
        List<TXOutputPO> outputs = new ArrayList<>(List.of(output(to, 0, content.getValue())));
        if (from != null) {
            Addr sender = addr(from);
            long have = 0;
            for (Utxo u : unspent(from, type)) {
                boolean needed = type == 0 ? have < want : inputs.isEmpty() && u.out().getValue().equals(content.getValue());
                if (needed && !pending(u.tx().getTxIdHexStr(), u.out().getIdx())) {
                    inputs.add(input(u.out(), inputs.size(), sender));
                    have += coin(u.out().getValue(), u.tx());
                }
            }
            if (inputs.isEmpty() || have < want) {
                throw new BlockchainException(ErrorEnum.NOT_ENOUGH_FUNDS);
            }
            if (have > want) {
                outputs.add(output(from, 1, String.valueOf(have - want)));
            }
        }
        return detail(type, inputs, outputs, null);
    }

    private String broadcast(CircleTransaction c) {
        ParameterCheck.checkEmptyParameters(c.getTxid());
        ParameterCheck.checkNullParameters(c.getVin(), c.getVout());
        if (txs.containsKey(c.getTxid())) {
            throw new BlockchainException(ErrorEnum.ALREADY_BROADCASTED);
        }
        int type = c.getType() == null ? 0 : c.getType();
        List<TXInputPO> inputs = new ArrayList<>();
        for (CircleTransaction.VIn v : c.getVin()) {
            TXOutputPO o = spendable(v.getTxid(), v.getVout());
            inputs.add(input(o, inputs.size(), addr(owner(o))));
        }
        checkDistinct(inputs);
        List<TXOutputPO> outputs = new ArrayList<>();
        for (CircleTransaction.VOut v : c.getVout()) {
            outputs.add(output(v.getScriptPubKey().getAddresses()[0], v.getN(), v.getValue()));
        }
        TransactionDetail t = detail(type, inputs, outputs, c.getTxid());
        checkCovered(t);
        mempool.add(t);
        txs.put(t.getTxIdHexStr(), t);
        return t.getTxIdHexStr();
    }

    /** Refuses a transaction whose inputs name one output twice. */
    private static void checkDistinct(List<TXInputPO> inputs) {
        if (inputs.stream().map(i -> i.getTxIdStr() + ":" + i.getTxOutputIndex()).distinct().count() < inputs.size()) {
            throw new BlockchainException(ErrorEnum.TX_USED_TWICE);
        }
    }

    /** The coin its inputs hold beyond its outputs. */
    private static long fee(TransactionDetail t) {
        return t.getInputs().stream().mapToLong(i -> coin(i.getValue(), t)).sum()
                - t.getOutputs().stream().mapToLong(o -> coin(o.getValue(), t)).sum();
    }

    private static void checkCovered(TransactionDetail t) {
        if (fee(t) < 0) {
            throw new BlockchainException(ErrorEnum.NOT_ENOUGH_FUNDS);
        }
    }

    /*************************** addresses ***************************/

    private Addr addr(String address) {
        Addr a = address == null ? null : addrs.get(address);
        if (a == null) {
            throw new BlockchainException(ErrorEnum.ADDRESS_NOT_FOUND);
        }
        return a;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Hex.encodeHexString(b);
    }

    private static List<String> addressList(Req r) {
        return Arrays.asList(StringUtils.split(StringUtils.defaultString(r.q("addressList")), ','));
    }

    private BalanceVO balance(String address) {
        long confirmed = unspent(address, 0).stream().mapToLong(u -> Long.parseLong(u.out().getValue())).sum();
        long unconfirmed = 0;
        for (TransactionDetail t : mempool) {
            unconfirmed -= t.getInputs().stream().filter(i -> i.getAddressList().contains(address)).mapToLong(i -> coin(i.getValue(), t)).sum();
            unconfirmed += t.getOutputs().stream().filter(o -> address.equals(owner(o))).mapToLong(o -> coin(o.getValue(), t)).sum();
        }
        return new BalanceVO(confirmed, unconfirmed);
    }

    private List<AddressAssetsInfo> assetsOfAddress(Req r) {
        String address = r.q("address");
        return unspent(address, r.i("type")).stream()
                .map(u -> new AddressAssetsInfo(address, u.tx().getType(), u.tx().getTxIdHexStr(), u.out().getIdx(),
                        u.out().getValue(), Sha256Utils.doubleHash(u.out().getValue())))
                .collect(Collectors.toList());
    }

    /** What the chain moved to or from these addresses, newest first; change is left out. */
    private List<TransactionInfo> infos(List<String> addresses) {
        List<TransactionInfo> list = new ArrayList<>();
        for (TransactionDetail t : chain) {
            String from = sender(t);
            for (TXOutputPO o : t.getOutputs()) {
                String to = owner(o);
                for (String inOut : List.of("out", "in")) {
                    String who = inOut.equals("in") ? to : from;
                    if (!to.equals(from) && who != null && addresses.contains(who)) {
                        list.add(0, new TransactionInfo(from, to, t.getTxIdHexStr(), o.getIdx(), t.getType(), inOut,
                                o.getValue(), String.valueOf(t.getCreateTime())));
                    }
                }
            }
        }
        return list;
    }

    private String upload(Req r) {
        AssetsUploadRequest q = r.body(AssetsUploadRequest.class);
        if (StringUtils.isAnyBlank(q.getUuid(), q.getBase64Data())) {
            throw new BlockchainException(ErrorEnum.PARAMS_ERROR);
        }
        try {
            Base64.getDecoder().decode(q.getBase64Data());
        } catch (IllegalArgumentException e) {
            throw new BlockchainException(ErrorEnum.REQUEST_DATA_ERROR);
        }
        assets.put(q.getUuid(), q);
        return q.getUuid();
    }

    /*************************** accounts ***************************/

    /** The userId of a phone or an email: PARAMS_ERROR for both or neither. */
    private static String accountId(String phone, String email) {
        return UserRegisterPO.builder().phone(phone).email(email).build().getUserId();
    }

    private User user(String userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new BlockchainException(ErrorEnum.USER_ACCOUNT_NOT_EXISTS);
        }
        return u;
    }

    private User session(Req r) {
        if (StringUtils.isEmpty(r.session())) {
            throw new BlockchainException(ErrorEnum.USER_ACCOUNT_NO_LOGIN);
        }
        String userId = sessions.get(r.session());
        if (userId == null) {
            throw new BlockchainException(ErrorEnum.USER_ACCOUNT_TOKEN_EXPIRED);
        }
        return users.get(userId);
    }

    /** Issues a code for the phone or the email, printed here in place of the SMS/mail gateway. */
    private boolean sendCode(String phone, String email) {
        UserRegisterPO account = UserRegisterPO.builder().phone(phone).email(email).build();
        account.validate();
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account.getUserId(), new Code(code, System.currentTimeMillis()));
        System.out.println("verify code for " + StringUtils.defaultIfEmpty(phone, email) + ": " + code);
        return true;
    }

    private void useCode(String userId, String code) {
        Code c = codes.get(userId);
        if (c == null) {
            throw new BlockchainException(ErrorEnum.USER_VERIFYCODE_NOT_EXIST);
        }
        if (!c.code().equals(code)) {
            throw new BlockchainException(ErrorEnum.USER_VERIFYCODE_WRONG);
        }
        if (System.currentTimeMillis() - c.issued() > 5 * 60 * 1000) {
            throw new BlockchainException(ErrorEnum.USER_VERIFYCODE_EXPIRED);
        }
        codes.remove(userId);
    }

    private static void checkPasswords(String password1, String password2, int minLength, ErrorEnum tooShort) {
        if (!Objects.equals(password1, password2)) {
            throw new BlockchainException(ErrorEnum.USER_TWO_PASSWORD_NOT_SAME);
        }
        if (password1 == null || password1.length() < minLength || password1.length() > 63) {
            throw new BlockchainException(tooShort);
        }
    }

    private String firstWallet(String userId) {
        List<String> wallets = user(userId).wallets;
        if (wallets.isEmpty()) {
            throw new BlockchainException(ErrorEnum.ADDRESS_NOT_FOUND);
        }
        return wallets.get(0);
    }

    /** A transfer from one of the user's wallets, with the user's pay password. */
    private boolean pay(User u, String from, String to, TransactionContentPO content, String payPassword) {
        if (!u.wallets.contains(from)) {
            throw new BlockchainException(ErrorEnum.ADDRESS_NOT_FOUND);
        }
        if (u.payPassword == null || !u.payPassword.equals(payPassword)) {
            throw new BlockchainException(ErrorEnum.USER_ACCOUNT_PASSWORD_ERROR);
        }
        commit(transfer(from, to, content));
        return true;
    }

    /** One page (pageNo from 1) of what the user's wallets moved, newest first. */
    private PagedResponse<List<TransactionInfo>> page(Req r, Predicate<TransactionInfo> filter) {
        List<TransactionInfo> all = infos(session(r).wallets).stream().filter(filter).collect(Collectors.toList());
        int pageNo = r.i("pageNo");
        int pageSize = r.i("pageSize");
        ParameterCheck.checkValueBetween(pageNo, 1, Integer.MAX_VALUE);
        ParameterCheck.checkValueBetween(pageSize, 1, Integer.MAX_VALUE);
        int from = (int) Math.min((long) (pageNo - 1) * pageSize, all.size());
        return PagedResponse.buildResponse(all.subList(from, Math.min(all.size(), from + pageSize)),
                (long) all.size(), pageSize, pageNo, (all.size() + pageSize - 1) / pageSize);
    }

    /*************************** transfers signed by the caller ***************************/

    private TransactionDetail tryTransfer(Req r) {
        TrySendToRequest q = r.body(TrySendToRequest.class);
        ParameterCheck.checkEmptyParameters(q.getFrom());
        return transfer(q.getFrom(), q.getAddress(), q.getTransContent());
    }

    private boolean confirm(ConfirmSendToRequest q) {
        TransactionDetail t = JSON.parseObject(q.getUnsignedTxJson(), TransactionDetail.class);
        ParameterCheck.checkNullParameters(t, q.getKeyToSignedDataMap());
        String from = sender(t);
        if (from == null || !addr(from).publicKey().equals(q.getPublicKey())) {
            throw new BlockchainException(ErrorEnum.REQUEST_DATA_ERROR);
        }
        for (TXInputPO i : t.getInputs()) {
            if (StringUtils.isBlank(q.getKeyToSignedDataMap().get(i.getTxIdStr() + ":" + i.getTxOutputIndex()))) {
                throw new BlockchainException(ErrorEnum.REQUEST_DATA_ERROR);
            }
            TXOutputPO o = spendable(i.getTxIdStr(), i.getTxOutputIndex());
            if (!from.equals(owner(o))) {
                throw new BlockchainException(ErrorEnum.REQUEST_DATA_ERROR);
            }
            i.setValue(o.getValue());
        }
        checkDistinct(t.getInputs());
        checkCovered(t);
        commit(t);
        return true;
    }
}
