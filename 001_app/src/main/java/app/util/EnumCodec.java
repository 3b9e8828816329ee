package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.welririx.easyclick.StringDecryptor;

public class EnumCodec implements ApiField {
	protected final Class<?> enumClass;
	protected final Enum[] constants;
	protected long[] hashes;
	protected final Enum[] constantsByHash;

	public EnumCodec(Class<?> enumType) {
		this.enumClass = enumType;
		this.constants = (Enum[]) enumType.getEnumConstants();
		Map<Long, Enum> map = new HashMap();
		for(int i = 0; i < this.constants.length; ++i) {
			Enum e = this.constants[i];
			String s = e.name();
			Binding ann = null;
			try {
				Field field = enumType.getField(s);
				ann = TypeUtils.getAnnotation(field, Binding.class);
				if(ann != null) {
					String name = ann.name();
					if((name != null) && (name.length() > 0)) s = name;
				}
			} catch(Exception ex) {}
			// 64-bit FNV-1a hash of the name, plus one of its lower-cased form
			long hash = -3750763034362895579L;
			long hashNoCase = -3750763034362895579L;
			for(int j = 0; j < s.length(); ++j) {
				char ch = s.charAt(j);
				hash ^= ch;
				if((ch >= 'A') && (ch <= 'Z')) ch += ' ';
				hashNoCase = (hashNoCase ^ ch) * 1099511628211L;
				hash *= 1099511628211L;
			}
			map.put(hash, e);
			if(hash != hashNoCase) {
				map.put(hashNoCase, e);
			}
			if(ann != null) {
				for(String alias : ann.aliases()) {
					long aliasHash = -3750763034362895579L;
					for(int j = 0; j < alias.length(); ++j) {
						char ch = alias.charAt(j);
						aliasHash = (aliasHash ^ ch) * 1099511628211L;
					}
					if((aliasHash != hash) && (aliasHash != hashNoCase)) {
						map.put(aliasHash, e);
					}
				}
			}
		}
		this.hashes = new long[map.size()];
		int i = 0;
		for(long k : map.keySet()) {
			this.hashes[i] = k;
			++i;
		}
		Arrays.sort(this.hashes);
		this.constantsByHash = new Enum[this.hashes.length];
		for(int i2 = 0; i2 < this.hashes.length; ++i2) {
			this.constantsByHash[i2] = map.get(this.hashes[i2]);
		}
	}

	@Override
	public int typeCode() {
		return 2;
	}
	
	public Enum<?> constantAt(int i) {
		return this.constants[i];
	}

	public Enum findByHash(long hash) {
		if(this.constantsByHash == null) return null;
		int i = Arrays.binarySearch(this.hashes, hash);
		return i < 0 ? null : this.constantsByHash[i];
	}

	@Override
	public <T> T deserialize(JsonDeserializationContext context, Type type, Object fieldName) {
		try {
			JsonLexer lexer = context.lexer;
			int token = lexer.nextInt();
			if(token == 2) {
				int value = lexer.peekInt();
				lexer.writeIntValue(16);
				if((value < 0) || (value >= this.constants.length)) {
					throw new ArchiveBaseException(StringDecryptor.decrypt("") + this.enumClass.getName() + StringDecryptor.decrypt("") + value);
				}
				return (T) this.constants[value];
			}
			if(token == 4) {
				String name = lexer.nextName();
				lexer.writeIntValue(16);
				if(name.length() == 0) return null;
				long hash = -3750763034362895579L;
				long hashNoCase = -3750763034362895579L;
				for(int i = 0; i < name.length(); ++i) {
					char ch = name.charAt(i);
					hash ^= ch;
					if((ch >= 'A') && (ch <= 'Z')) ch += ' ';
					hashNoCase = (hashNoCase ^ ch) * 1099511628211L;
					hash *= 1099511628211L;
				}
				Enum e = findByHash(hash);
				if((e == null) && (hash != hashNoCase)) {
					e = findByHash(hashNoCase);
				}
				if((e == null) && (lexer.hasKey(ParseFeature.ERROR_ON_UNKNOWN))) {
					throw new ArchiveBaseException(StringDecryptor.decrypt("") + this.enumClass.getName() + StringDecryptor.decrypt("") + name);
				}
				return (T) e;
			}
			if(token == 8) {
				lexer.writeIntValue(16);
				return null;
			}
			Object value = context.currentValue();
			throw new ArchiveBaseException(StringDecryptor.decrypt("") + this.enumClass.getName() + StringDecryptor.decrypt("") + value);
		} catch(ArchiveBaseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new ArchiveBaseException(ex.getMessage(), ex);
		}
	}
}
