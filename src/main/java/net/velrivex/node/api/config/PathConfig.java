/*
 * Loads the classpath resource path.properties once into a single shared instance and exposes each
 * value through a getter. The constructor runs init, which opens the resource and hands the parsed
 * properties to fillDataFromProperties. That method strips "path." from each key and writes the
 * value into the String field of the resulting name. Load and field errors are only logged, so any
 * value not supplied stays null.
 */
package net.velrivex.node.api.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.velrivex.node.api.util.PojoUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 配置文件加载类
 */
@Setter
@EqualsAndHashCode
@ToString
public class PathConfig
{
	/**
	 * Declared before the instance below so it is already set when the constructor runs and init
	 * logs an error during class initialization.
	 */
	private static final Logger log = LoggerFactory.getLogger(PathConfig.class);

	/**
	 * Built eagerly when the class initializes, so the file is read only once.
	 */
	private static final PathConfig pathConfig = new PathConfig();

	private PathConfig()
	{
		init();
	}

	private void init()
	{
		Properties properties = new Properties();
		InputStream inputStream = PathConfig.class.getClassLoader().getResourceAsStream("path.properties");

		// A missing resource is not logged; every field simply stays null.
		if (inputStream != null)
		{
			try
			{
				properties.load(inputStream);
				// Runs only after a successful load, so an IOException from load skips all field
				// assignment.
				fillDataFromProperties(properties);
			}
			catch (IOException e)
			{
				log.error("cannot load path.properties", e);
			}
			finally
			{
				// Closing in finally releases the stream whether load succeeded or threw.
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					log.error("cannot close inputStream");
				}
			}
		}
	}

	/**
	 * Returns the one shared object; because the class has setters, a change made through it is
	 * seen by every caller.
	 */
	public static PathConfig getInstance()
	{
		return pathConfig;
	}

	/**
	 *@Description 配置文件中的路径在此进行赋值
	 **/
	private void fillDataFromProperties(Properties p)
	{
		for (Object o : p.keySet())
		{
			String key = (String) o;
			// replace removes every occurrence of "path.", not only a leading one. For example,
			// "path.blockchainDataPath" becomes "blockchainDataPath", which is the field name
			// below.
			String name = key.replace("path.", "");

			try
			{
				// Each key is handled on its own, so one key that cannot be applied is logged and
				// the loop goes on with the rest.
				PojoUtils.setPojoFieldValue(this, name, p.getProperty(key), "java.lang.String");
			}
			catch (Exception e)
			{
				log.error("set pojo field value failure, field name: {}, value: {}",
						name,
						p.getProperty(key), e);
			}
		}
	}

	/**
	 * Each getter returns the raw string from the file, or null when its key was absent.
	 */
	@Getter
	private String verifyCode;
	@Getter
	private String sendVerifyCode;
	@Getter
	private String login;
	@Getter
	private String register;
	@Getter
	private String addContacts;
	@Getter
	private String listContacts;
	@Getter
	private String payVerifyCode;
	@Getter
	private String sendPayVerifyCode;
	@Getter
	private String setPayPassword;
	@Getter
	private String saveOrUpdateUserInfo;
	@Getter
	private String userInfo;
	@Getter
	private String havePayPassword;
	@Getter
	private String logout;
	@Getter
	private String resetPassword;
	@Getter
	private String resetPasswordVerifyCode;
	@Getter
	private String sendResetPasswordVerifyCode;
	@Getter
	private String registerVerifyCode;
	@Getter
	private String sendRegisterVerifyCode;
	@Getter
	private String initWalletPackage;
	@Getter
	private String createWallet;
	@Getter
	private String listWallet;
	@Getter
	private String listPubkey;
	@Getter
	private String listPubkeyHash;
	@Getter
	private String balanceOfAddress;
	@Getter
	private String balanceOfAddressList;
	@Getter
	private String balanceOfWallet;
	@Getter
	private String pubKeyHashFromAddress;
	@Getter
	private String getMemoryPool;
	@Getter
	private String getHistoryBatch;
	@Getter
	private String listUnspentBatch;
	@Getter
	private String tXDetail;
	@Getter
	private String sendTo;
	@Getter
	private String pay;
	@Getter
	private String requestCharge;
	@Getter
	private String assetsOfWallet;
	@Getter
	private String searchTxByType;
	@Getter
	private String searchTxByTime;
	@Getter
	private String assetsOfAddress;
	@Getter
	private String letMeTry;
	@Getter
	private String getAddressByUid;
	@Getter
	private String uploadUidAndAddress;
	@Getter
	private String getAssetsOfAddress;
	@Getter
	private String getBalanceByAddress;
	@Getter
	private String searchTransaction;
	@Getter
	private String trySendTo;
	@Getter
	private String confirmSendTo;
	@Getter
	private String buildTransaction;

	/**
	 * These keys keep a trailing "Path" in the field name, so the file key must read, for example,
	 * "path.blockchainPath".
	 */
	@Getter
	private String blockchainHashListPath;
	@Getter
	private String blockchainPath;
	@Getter
	private String blockchainHeaderListPath;
	@Getter
	private String blockchainDataPath;
	@Getter
	private String blockchainTailsHashListPath;
	@Getter
	private String blockchainTailsPOPath;

	@Getter
	private String transactionByTxIdPath;
	@Getter
	private String transactionsByTxIdList;
	@Getter
	private String searchTxByTxIdPath;

	@Getter
	private String searchTxByAddressPath;
	@Getter
	private String searchUTXOsPath;

	@Getter
	private String upload;
	@Getter
	private String download;
	@Getter
	private String subscribe;
	@Getter
	private String serverFeatures;
	@Getter
	private String broadcastTransaction;
}
